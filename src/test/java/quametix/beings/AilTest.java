/*
 * Tests the ail being by placing beings in a small World grid and stepping them through World.act
 * or makeTurn. Each being gets a Ctrl of a chosen rank, and each test checks the action kind, its
 * parameter and the energy or log text that follows. Before every test, bare resets ail's static
 * state and clears the grass, so grass exists only where a test puts it. The helpers add, until
 * and out are shared by all the tests.
 */
package quametix.beings;

import static org.junit.jupiter.api.Assertions.*;
import static quametix.bi.EventKind.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import quametix.World;
import quametix.bi.Being;
import quametix.bi.BeingParams;
import quametix.bi.Event;
import quametix.bi.EventKind;
import quametix.bi.UserGameInfo;

class AilTest {
  World w=new World(10);
  World.Spot spot=w.spots[55];

  @BeforeEach
  void bare() {
    // Calling reinit on a throwaway instance resets what ail keeps in static fields, such as
    // currentCount, so a value one test leaves at maxCount does not block breeding in the next.
    new ail().reinit(new UserGameInfo());
    // With no grass and no growth, eating and moving toward grass happen only where a test sets a
    // count.
    for (World.Spot s : w.spots) {s.count=s.rate=0;}
    w.turns=10;
  }

  Ctrl ctrl(int rank) {
    Ctrl c=new Ctrl();
    c.setRank(rank);
    return c;
  }

  /**
   * Every being added here gets owner "player", so beings added this way all count as one side.
   */
  ail add(Ctrl c, float energy, World.Spot at) {
    ail b=new ail();
    BeingParams p=b.getParams();
    p.parameter=c;
    w.add(b, "player", at, energy, p);
    return b;
  }

  /**
   * Actions that are not the wanted kind are still carried out by World.act, so energy and
   * position change while waiting. fail throws, so its return value only satisfies the type.
   */
  Event until(ail b, EventKind kind) {
    for (int k=0; k<100; k++) {
      Event e=w.act(b);
      if (e != null && e.kind() == kind) {return e;}
    }
    return fail(kind+" never asked");
  }

  /**
   * System.out is restored in finally even when an assertion inside r throws, so the capture
   * cannot leak into later tests.
   */
  String out(Runnable r) {
    PrintStream o=System.out;
    ByteArrayOutputStream b=new ByteArrayOutputStream();
    System.setOut(new PrintStream(b));
    try {r.run();} finally {System.setOut(o);}
    return b.toString();
  }

  @Test
  void game() throws Exception {
    // start loads the class once per owner through separate class loaders, so the two sides do not
    // share ail's statics while they play 60 turns.
    World g=new World(10);
    g.start("quametix.beings.ail");
    for (int t=0; t<60; t++) {g.turn();}
    assertEquals(2, g.done.size());
    for (Object owner : g.done.keySet()) {
      assertTrue(g.alive(owner) > 0, owner+" died out");
      assertTrue(g.done.get(owner).containsKey(ACTION_BORN) && g.done.get(owner).containsKey(ACTION_EAT));
    }
  }

  @Test
  void breeding() {
    w.turns=86;
    add(ctrl(0), 0.05f, spot);
    ail p=add(ctrl(0), 5, spot);
    BeingParams bp=(BeingParams) until(p, ACTION_BORN).param();
    assertEquals(w.getId(p).intValue(), ((Ctrl) bp.parameter).getParentId());
    assertEquals(9.44f, bp.M, 1e-4f);

    ail q=add(ctrl(0), 5, spot);
    // With currentCount at maxCount, makeTurn yields nothing. One full w.turn() lowers the count
    // by one, after which q can breed again.
    ail.currentCount=ail.maxCount;
    for (int k=0; k<50; k++) {assertNull(q.makeTurn(w));}
    w.turn();
    assertEquals(ail.maxCount-1, ail.currentCount);
    until(q, ACTION_BORN);
  }

  @Test
  void eating() {
    spot.count=5;
    ail b=add(ctrl(0), 1, spot);
    until(b, ACTION_EAT);
    assertTrue(w.getEnergy(b) > 1);
  }

  @Test
  void moving() {
    Ctrl c=ctrl(2);
    c.setStep(8);
    ail b=add(c, 6, spot);
    Object to=w.getReachableLocations(b).get(new int[] {0, 3, 6, 21, 26, 41, 44, 47}[c.getDirection()]);
    assertEquals(ACTION_MOVE_TO, w.act(b).kind());
    assertSame(to, w.getPointInfo(b));

    // bare left every other spot bare, so neighbour 5, with a count of 2, is the only grass the
    // being at spot 0 can see.
    ail h=add(ctrl(0), 1, w.spots[0]);
    World.Spot n=w.getNeighbourInfo(h).get(5);
    n.count=2;
    assertEquals(ACTION_MOVE_TO, w.act(h).kind());
    assertSame(n, w.getPointInfo(h));

    // JUnit makes a new test instance per test method, so replacing w affects only the rest of
    // this test. turns must be set again because bare set it on the old world.
    w=new World(10) {
      public List<World.Spot> getReachableLocations(Being me) {return List.of();}
    };
    w.turns=10;
    Ctrl d=ctrl(2);
    d.setStep(8);
    ail hemmed=add(d, 6, w.spots[0]);
    assertEquals(ACTION_MOVE_TO, w.act(hemmed).kind());
  }

  @Test
  void feedingTheParent() {
    ail p=add(ctrl(0), 1, spot);
    Ctrl c=ctrl(5);
    c.setParentId(w.getId(p));
    ail k=add(c, 6, spot);
    String log=out(() -> assertEquals(ACTION_GIVE, w.act(k).kind()));
    // The kid starts with 6 and 0.17*8 = 1.36 is kept back, so 4.64 reaches the parent (1+4.64 =
    // 5.64), and the log shows "got 4.6".
    assertEquals(1+6-0.17f*8, w.getEnergy(p), 1e-4f);
    assertTrue(log.matches(".*#"+w.getId(p)+" got 4\\.6.* energy from "+w.getId(k)+"\\s*"), log);
  }

  @Test
  void attacking() throws Exception {
    ail a=add(ctrl(4), 6, spot);
    add(ctrl(0), 1, spot);
    // Loading through World.load gives the rival its own ail class and statics, separate from the
    // test's ail.
    Being r=(Being) World.load("quametix.beings.ail").getDeclaredConstructor().newInstance();
    Integer rival=w.add(r, "rival", spot, 4, r.getParams());
    String log=out(() -> {
      for (int k=0; k<3; k++) {assertEquals(rival, until(a, ACTION_ATTACK).param());}
    });
    assertTrue(log.contains("#"+rival+" attacked by "+w.getId(a)+" of player damage: 2.0"), log);
  }

  @Test
  void newGame() {
    ail p=add(ctrl(0), 5, spot);
    ail.currentCount=ail.maxCount;
    p.reinit(new UserGameInfo());
    until(p, ACTION_BORN);
  }

  @Test
  void childRanksBeforeAndFromTurn170() {
    ail p=add(ctrl(0), 5, spot);
    assertEquals(Set.of(0, 2, 5), ranks(p, 169));
    assertEquals(Set.of(0, 2, 4, 5), ranks(p, 170));
  }

  /**
   * makeTurn is called directly, so nothing is carried out and p keeps its energy and place. Every
   * non-null event is read as a birth, so the set gathers the ranks given to children over 2000
   * tries.
   */
  Set<Integer> ranks(ail p, int turn) {
    w.turns=turn;
    Set<Integer> s=new HashSet<>();
    for (int k=0; k<2000; k++) {
      Event e=p.makeTurn(w);
      if (e != null) {s.add(((Ctrl) ((BeingParams) e.param()).parameter).getRank());}
    }
    return s;
  }

  @Test
  void foragerBesideGoodGrassTurnsBreeder() {
    // Every spot gets a small amount of grass that keeps growing. The forager acts until its rank
    // leaves 2, at most 50 times; it should become 1, then 0 after one more act.
    for (World.Spot s : w.spots) {s.count=1; s.rate=0.05f;}
    Ctrl c=ctrl(2);
    ail f=add(c, 1, spot);
    for (int k=0; k<50 && c.getRank() == 2; k++) {w.act(f);}
    assertEquals(1, c.getRank());
    w.act(f);
    assertEquals(0, c.getRank());
  }
}
