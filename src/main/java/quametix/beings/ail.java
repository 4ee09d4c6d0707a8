/*
 * Implements a being that each turn picks one event by its role code: breeders spawn offspring,
 * foragers walk a stored heading and graze, scouts feed their parent, and fighters attack beings
 * of other owners. makeTurn builds the event in a fixed order, so later steps overwrite earlier
 * choices, and the maybe* helpers return null when their conditions fail. processEvent handles the
 * world's notices, and BEING_BORN runs init, which adopts the Ctrl passed in the birth parameters.
 * The counters and owner handle are static, so every instance shares them.
 */
package quametix.beings;

import java.util.Iterator;
import java.util.List;

import quametix.bi.Being;
import quametix.bi.BeingInterface;
import quametix.bi.BeingParams;
import quametix.bi.Event;
import quametix.bi.EventKind;
import quametix.bi.PointInfo;
import quametix.bi.UserGameInfo;
import quametix.util.Util;

public class ail implements Being {

  public static float MASS=8, SPEED=3;
  /**
   * Fixed at class load from MASS 8: below 3.2 grass a hungry being looks elsewhere, and a
   * neighbour cell needs more than 0.08 to be a move target.
   */
  public static final double E_min=MASS * 0.4, E_min2=MASS * 0.01;
  
  final static String boss="player", creature_name="ail";
  static Object bossHandle=null;

  private float M, S,  E_eat;
  Integer id, others[];
  private Ctrl brain=new Ctrl();
  private int turn;
  static int maxCount=2000, currentCount=0, population=0;

  public ail() {
    brain.setDirection();
  }

  private void Research(final BeingInterface world) {
     int t = world.getTurnsCount();
    float e = world.getEnergy(this);
    PointInfo pi = world.getPointInfo(this);
    float c = pi.getCount(this);
    float g = pi.getGrowthRate(this);
    float mc = pi.getMaxCount(this);
  }

  public synchronized Event makeTurn(final BeingInterface world) {
    Event  e=null;

    turn = world.getTurnsCount();
    PointInfo pi0=world.getPointInfo(this);
    float e0 = world.getEnergy(this);
    float c0 = pi0.getCount(this);
    int step = brain.getStep();
    int rank = brain.getRank();
    // Обработка рождения
    if (rank==1) {brain.setRank(0);}
    if (rank==0) {e=maybeBorn(e0, turn);}
    // Обработка переадресации
    if (rank==2 && step>7) {e=maybeMove(world, turn);}
    // Вычисление пищи
    if (c0<E_min && e0<E_eat) {
      List t = world.getNeighbourInfo(this);
      for (Iterator it = t.iterator(); it.hasNext(); ) {
         PointInfo pi = (PointInfo) it.next();
        if (pi.getGrowthRate(this)>=0.01f && pi.getCount(this)>=0.1f && rank==2 && Util.frnd()<0.9f) {
          brain.setRank(1);}
        if (pi.getCount(this) > E_min2) {
          e=new Event(EventKind.ACTION_MOVE_TO,pi.getLocation()); break;
        }
      }
      if (e==null && rank==2) {e=maybeMove(world, turn);} // Если ходить некуда, то идем дальше
    }
    // Поедание зеленки
    if (rank==0 && e0<0.8f*M && c0>=0.1f && Util.frnd()<0.8f) {e=new Event(EventKind.ACTION_EAT, M);} // младшие съедают всю зеленку
    // These eat events replace any move chosen above, so a hungry being on a grassy cell stays and
    // eats.
    if (rank==2 && e0<0.3f*M && c0>=0.1f) {e=new Event(EventKind.ACTION_EAT, M);} 

    others = pi0.getEntities(this, others);
    // Проверяем дублированность разведчика и кормим родное поколение
    for (int i=0; i<others.length && others[i]!=null; i++) {
      if (id!=null && others[i].intValue() != id.intValue()) {
        if (e==null && rank==5 && others[i].intValue() == brain.getParentId()) {e=maybeToFeed(world, e0-0.17f*M, others[i]);}
        if (e==null && (rank==2 || rank==4)) {e=maybeAttack(world, e0, others[i]);}
      }
      // если нет других действий, то разведчик может поесть зеленку
      others[i]=null;
      // A scout eats as soon as a pass ends without an event.
      if (rank==5 && e==null) {e=new Event(EventKind.ACTION_EAT, M);}
    }
    brain.incStep();
    return e;
  }

  //--Движение----------------------------------------------------------------------------------
  private Event maybeMove(final BeingInterface world, int turnN) {
    List reachable = world.getReachableLocations(this);
    List neighbours = world.getNeighbourInfo(this);
    int x = 0, y = 0;
    // Rounding may overshoot a fractional speed, e.g. 2.6 rounds to 3 and is cut back to 2; with
    // SPEED 3 the radius is 3 and Dia is 6.
    int Rad = Math.round(SPEED);
    if (Rad>SPEED) {Rad--;}
    int Dia = 2*Rad;
    if(brain.getRank()!=2) {return null;}
    int NewPos=0;
    int Kord=brain.getDirection();
    if (Kord==0) {x=0; y=0;}
    if (Kord==1) {x=0; y=Rad;}
    if (Kord==2) {x=1; y=0;}
    if (Kord==3) {x=Rad; y=Rad;}
    if (Kord==4) {x=Rad; y=Dia+(Rad-1);}
    if (Kord==5) {x=Dia; y=Dia-1;}
    if (Kord==6) {x=Dia+1; y=Rad-1;}
    if (Kord==7) {x=Dia; y=2*Dia-1;}
    // Maps the heading to a reachable-list index, e.g. heading 3 gives 3*6+3 = 21.
    NewPos = x*Dia + y;
    // (Dia+1)^2-2 is 47 here, so heading 7 gives 6*6+11 = 47 and still indexes the reachable list;
    // anything larger, or past the end of a shorter list (map edge, blocked cells), picks a random
    // neighbour.
    if (NewPos > Math.pow((Dia+1),2)-2 || NewPos >= reachable.size()) {
      int Next=Util.rnd(neighbours.size());
      // Both branches count the step toward the next heading change.
      brain.incLoserStep(turnN);
      return new Event(EventKind.ACTION_MOVE_TO, ((PointInfo) neighbours.get(Next)).getLocation());
    } else {
      brain.incLoserStep(turnN);
      return new Event(EventKind.ACTION_MOVE_TO, reachable.get(NewPos));
    }
  }

  //--Попытка покормить-----------------------------------------------------------------------
  private Event maybeToFeed(final BeingInterface world, float f, Integer target) {
    // Called with energy less 0.17 of mass, so with M 8 the scout keeps 1.36 and gives the rest to
    // a same-owner target.
    if (bossHandle == world.getOwner(this, target) && f>0) {return new Event(EventKind.ACTION_GIVE, target, f);}
    return null;}

  //--Попытка борьбы----------------------------------------------------------------------------
  private Event maybeAttack(final BeingInterface world, float f, Integer target) {
  // && binds tighter than ||, so rank 4 attacks any other-owner target outright, while others need
  // energy above 0.8 of mass and a 70% draw.
  if (bossHandle != world.getOwner(this, target) && (f>M*0.8f && Util.frnd()<0.7f || brain.getRank()==4)) {return new Event(EventKind.ACTION_ATTACK, target);}
  return null;}

  //--Обработка рождения-------------------------------------------------------------------
  private Event maybeBorn(float f, int turn) {
    Ctrl ctrl=new Ctrl();
    int Dirt=brain.getDirection();
    if (currentCount < maxCount && f > 0.4f*M && Util.frnd() < 0.7f) {
      final BeingParams bp = getParams();
      // getParams gives mass 8, so after turn 85 the child's mass is the parent's plus 1.44, e.g.
      // 9.44 for a parent of 8.
      if (bp.M<15 && turn>85) {bp.M = M + 0.18f*bp.M;}
      ctrl.setParentId(id);
      float Chis=Util.frnd();
      //Универсальный рожадальщик
      if (turn<170) {
        if (Chis>=0.995f) {ctrl.setRank(0);}
        if (Chis<0.9f) {ctrl.setRank(2);}
        if (Chis<0.15f) {ctrl.setRank(5);}
      }
      if (turn>=170) {
        if (Chis>=0.9f) {ctrl.setRank(0);}
        if (Chis<0.9f) {ctrl.setRank(2);}
        if (Chis>=0.6f && Chis<0.7f) {ctrl.setRank(4);}
        if (Chis<0.6f) {ctrl.setRank(5);}
      }
      // The child's heading is drawn relative to the parent's.
      ctrl.setDirection(Dirt);
      bp.parameter = ctrl;
      return new Event(EventKind.ACTION_BORN, bp);
    }
    return null;
  }

  public synchronized void processEvent(final BeingInterface world, final Event event) {
    switch( event.kind() ) {
      case BEING_BORN:
        currentCount++;
        population++;
        init(world, world.getId(this), (BeingParams)event.param());
        break;
      case BEING_DEAD:
        // Only currentCount drops on death, so it tracks living beings against maxCount while
        // population counts every birth.
        currentCount--;
        break;
      case BEING_ATTACKED:
        final Object owner = world.getOwner(this,event.sender());
        world.log(this,"attacked by "+event.sender()+" of "+owner+" damage: "+event.param());
        break;
      case BEING_ENERGY_GIVEN:
        world.log(this,"got "+event.param()+" energy from "+event.sender());
        break;
    }
  }

  public String getName() {
    return creature_name;
  }

  public void reinit(final UserGameInfo info) {
    currentCount = 0;
    bossHandle = null;
  }

  public BeingParams getParams() {
    return new BeingParams(MASS, SPEED);
  }

  public String getOwnerName() {
    return boss+"_"+creature_name;
  }

  private void init(final BeingInterface world, final Integer beingId, final BeingParams params ) {
    turn = world.getTurnsCount();
    id = beingId;
    M = params.M;
    S = params.S;
    E_eat = 0.55f * M;
    // Beings born after turn 0 adopt the Ctrl built in maybeBorn; those present at turn 0 keep
    // their own and start as breeders.
    if (turn>0) {brain = (Ctrl)params.parameter;}
    else {brain.setRank(0);}
    others = new Integer[1];
    if (bossHandle == null) {
      // The owner of the first initialised being becomes the handle that tells own beings from
      // others.
      bossHandle = world.getOwner(this, beingId);
    }
  }
}
