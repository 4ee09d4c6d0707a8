package quametix;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import quametix.bi.Being;
import quametix.bi.BeingInterface;
import quametix.bi.BeingParams;
import quametix.bi.Event;
import quametix.bi.EventKind;
import quametix.bi.PointInfo;
import quametix.bi.UserGameInfo;
import quametix.util.Util;

/**
 * Stand-in for the game, not the real game: a small square grid of grass, wrapping at its edges,
 * that plays the beings of two owners turn by turn.
 */
public class World implements BeingInterface {
  static final float COST=0.1f;

  public static class Spot implements PointInfo {
    public float count, rate, max;
    final int i;
    final List<Body> here=new ArrayList<>();

    Spot(int i) {
      this.i=i;
      max=4+16*Util.frnd();
      count=max*Util.frnd();
      rate=0.3f*Util.frnd();
    }

    public float getCount(Being me) {return count;}

    public float getGrowthRate(Being me) {return rate;}

    public float getMaxCount(Being me) {return max;}

    public Object getLocation() {return this;}

    public Integer[] getEntities(Being me, Integer[] ids) {
      if (ids == null || ids.length < here.size()) {ids=new Integer[here.size()];}
      for (int k=0; k<ids.length; k++) {ids[k]=k<here.size() ? here.get(k).id : null;}
      return ids;
    }
  }

  static class Body {
    Being being;
    Integer id;
    Object owner;
    Spot at;
    float energy, mass, speed;
  }

  public int turns;
  public final Spot[] spots;
  /** Per owner, how many of each action were carried out, and deaths as BEING_DEAD. */
  public final Map<Object, EnumMap<EventKind, Integer>> done=new LinkedHashMap<>();
  final int size;
  final List<Body> byId=new ArrayList<>();
  final Map<Being, Body> living=new HashMap<>();

  public World(int size) {
    this.size=size;
    spots=new Spot[size*size];
    for (int i=0; i<spots.length; i++) {spots[i]=new Spot(i);}
  }

  /** Loads a being class through a loader of its own, so each owner has its own statics. */
  public static Class<?> load(String name) throws ClassNotFoundException {
    ClassLoader app=World.class.getClassLoader();
    String pkg=name.substring(0, name.lastIndexOf('.')+1);
    return new ClassLoader(app) {
      protected Class<?> loadClass(String n, boolean resolve) throws ClassNotFoundException {
        if (!n.startsWith(pkg)) {return super.loadClass(n, resolve);}
        synchronized (getClassLoadingLock(n)) {
          Class<?> c=findLoadedClass(n);
          if (c != null) {return c;}
          try (InputStream in=app.getResourceAsStream(n.replace('.', '/')+".class")) {
            byte[] b=in.readAllBytes();
            return defineClass(n, b, 0, b.length);
          } catch (Exception e) {throw new ClassNotFoundException(n, e);}
        }
      }
    }.loadClass(name);
  }

  /** Each owner's class is loaded and reinit, and a few of its beings placed at turn 0. */
  public void start(String name) throws ClassNotFoundException {
    for (String owner : new String[] {"player", "rival"}) {
      Class<?> c=load(name);
      Being b=make(c);
      b.reinit(new UserGameInfo());
      System.out.println(owner+" plays "+b.getName()+" of "+b.getOwnerName());
      done.put(owner, new EnumMap<>(EventKind.class));
      for (int k=0; k<4; k++) {
        b=make(c);
        BeingParams p=b.getParams();
        add(b, owner, spots[Util.rnd(spots.length)], p.M/2, p);
      }
    }
  }

  private static Being make(Class<?> c) {
    try {
      return (Being) c.getDeclaredConstructor().newInstance();
    } catch (ReflectiveOperationException x) {throw new IllegalStateException(x);}
  }

  /** A new being at a spot, told BEING_BORN with its params. */
  public Integer add(Being b, Object owner, Spot at, float energy, BeingParams p) {
    Body o=new Body();
    o.being=b;
    o.id=byId.size();
    o.owner=owner;
    o.energy=energy;
    o.mass=p.M;
    o.speed=p.S;
    (o.at=at).here.add(o);
    byId.add(o);
    living.put(b, o);
    b.processEvent(this, new Event(EventKind.BEING_BORN, p));
    return o.id;
  }

  /** One turn: every living being acts, the grass grows, each being spends COST. */
  public void turn() {
    turns++;
    for (Body o : new ArrayList<>(living.values())) {act(o.being);}
    for (Spot s : spots) {s.count=Math.min(s.max, s.count+s.rate);}
    for (Body o : new ArrayList<>(living.values())) {
      if ((o.energy-=COST) > 0) {continue;}
      living.remove(o.being);
      o.at.here.remove(o);
      count(o, EventKind.BEING_DEAD);
      o.being.processEvent(this, new Event(EventKind.BEING_DEAD, null));
    }
  }

  /** Asks a being for its action and carries it out. */
  public Event act(Being b) {
    Body o=living.get(b);
    Event e=b.makeTurn(this);
    if (e != null && carry(o, e)) {count(o, e.kind());}
    return e;
  }

  private boolean carry(Body o, Event e) {
    switch (e.kind()) {
      case ACTION_MOVE_TO:
        o.at.here.remove(o);
        (o.at=(Spot) e.param()).here.add(o);
        return true;
      case ACTION_EAT:
        float f=Math.min(((Number) e.param()).floatValue(), Math.min(o.at.count, o.mass-o.energy));
        if (f <= 0) {return false;}
        o.at.count-=f;
        o.energy+=f;
        return true;
      case ACTION_BORN:
        add(make(o.being.getClass()), o.owner, o.at, o.energy/=2, (BeingParams) e.param());
        return true;
      case ACTION_ATTACK:
        Body t=byId.get((Integer) e.param());
        if (t.at != o.at || !living.containsKey(t.being)) {return false;}
        float d=Math.min(t.energy, o.mass/4);
        t.energy-=d;
        o.energy=Math.min(o.mass, o.energy+d);
        t.being.processEvent(this, new Event(EventKind.BEING_ATTACKED, o.id, d));
        return true;
      case ACTION_GIVE:
        Body to=byId.get(e.sender());
        float g=Math.min(((Number) e.param()).floatValue(), o.energy);
        if (g <= 0 || !living.containsKey(to.being)) {return false;}
        o.energy-=g;
        to.energy+=g;
        to.being.processEvent(this, new Event(EventKind.BEING_ENERGY_GIVEN, o.id, g));
        return true;
      default:
        return false;
    }
  }

  private void count(Body o, EventKind kind) {
    done.computeIfAbsent(o.owner, k -> new EnumMap<>(EventKind.class)).merge(kind, 1, Integer::sum);
  }

  public long alive(Object owner) {
    return living.values().stream().filter(o -> o.owner == owner).count();
  }

  private List<Spot> around(Being me, int r) {
    int i=living.get(me).at.i, x=i/size, y=i%size;
    List<Spot> l=new ArrayList<>();
    for (int dx=-r; dx<=r; dx++) {
      for (int dy=-r; dy<=r; dy++) {
        if (dx != 0 || dy != 0) {l.add(spots[Math.floorMod(x+dx, size)*size+Math.floorMod(y+dy, size)]);}
      }
    }
    return l;
  }

  public int getTurnsCount() {return turns;}

  public float getEnergy(Being me) {return living.get(me).energy;}

  public PointInfo getPointInfo(Being me) {return living.get(me).at;}

  public List<Spot> getNeighbourInfo(Being me) {return around(me, 1);}

  public List<Spot> getReachableLocations(Being me) {return around(me, (int) living.get(me).speed);}

  public Object getOwner(Being me, Integer id) {return byId.get(id).owner;}

  public Integer getId(Being me) {return living.get(me).id;}

  public void log(Being me, String text) {
    System.out.println(turns+" #"+getId(me)+" "+text);
  }

  /** Args: the number of turns (300) and the being's class name (quametix.beings.ail). */
  public static void main(String[] args) throws Exception {
    int n=args.length > 0 ? Integer.parseInt(args[0]) : 300;
    World w=new World(10);
    w.start(args.length > 1 ? args[1] : "quametix.beings.ail");
    for (int t=1; t<=n; t++) {
      w.turn();
      if (t%50 != 0 && t != n) {continue;}
      for (Object owner : w.done.keySet()) {
        System.out.println("turn "+t+" "+owner+": "+w.alive(owner)+" alive "+w.done.get(owner));
      }
    }
  }
}
