/*
 * Holds per-being movement and role state: a turn counter, a role code, a parent id, a heading and
 * a wander counter that re-picks the heading from time to time. ail keeps one as its brain and
 * hands a fresh one to each offspring through the birth parameters.
 */
package quametix.beings;

import quametix.util.Util;

class Ctrl implements Cloneable {
  private int Step, ParentId, WarriorNum, Rank, LoserStep, Direction;
  private int LOSER_TURN=75;

  // Счетчик ходов
  public int getStep() {
    return Step;
  }

  public void incStep() {
    Step++;
  }

  public void setStep(int val) {
    Step=val;
  }

  // Класс творения 0-рождение 1-склока 2-фуражиры 3-воины 4-сократил 5-споры разведчики
  public int getRank() {
    return Rank;
  }

  public void setRank(int Val) {
    Rank=Val;
  }

  //--Счетчик шагов, после которых направление движения меняется случайно
  public int getLoserStep() {
    return LoserStep;
  }

  public int incLoserStep(int turn) {
    // Once any call passes turn 75 or later, the limit drops to 15 for the rest of this object's
    // life; before that the counter climbs to 75 and the next call re-picks the heading and resets
    // it to 0.
    if (turn >= 75) {LOSER_TURN=15;}
    if (LoserStep>=LOSER_TURN) {setDirection(Direction);LoserStep=0;}
    else {LoserStep++;}
    return LoserStep;
  }

  // id Родительского зверя
  public void setParentId(int Val) {ParentId=Val;}

  public int getParentId() {return ParentId;}

  // Направление движения (0-7)
  public int getDirection() {
    return Direction;
  }

  /**
   * Each if/else step overwrites Direction, so it ends equal to the value drawn by Util.rnd(8).
   */
  public void setDirection() {
    int rand=Util.rnd(8);
    if (Direction==0 && rand==7) {Direction++;}
    else {Direction=rand;}
    if (Direction==1 && rand==6) {Direction++;}
    else {Direction=rand;}
    if (Direction==2 && rand==5) {Direction++;}
    else {Direction=rand;}
    if (Direction==3 && rand==4) {Direction=1;}
    else {Direction=rand;}
    if (Direction==4 && rand==3) {Direction=7;}
    else {Direction=rand;}
    if (Direction==5 && rand==2) {Direction++;}
    else {Direction=rand;}
    if (Direction==6 && rand==1) {Direction++;}
    else {Direction=rand;}
    if (Direction==7 && rand==0) {Direction++;}
    else {Direction=rand;}
  }

  /**
   * Draws a new heading and remaps a few draws by the old one, e.g. a draw of 4 against heading 3
   * becomes 1, and a draw of 3 against heading 4 becomes 7.
   */
  public void setDirection(int dir) {
    int rand=Util.rnd(8);
    if (dir==0 && rand==7) {rand++;}
    if (dir==1 && rand==6) {rand++;}
    if (dir==2 && rand==5) {rand++;}
    if (dir==3 && rand==4) {rand=1;}
    if (dir==4 && rand==3) {rand=7;}
    if (dir==5 && rand==2) {rand++;}
    if (dir==6 && rand==1) {rand++;}
    if (dir==7 && rand==0) {rand++;}
    Direction=rand;
  }

  public Ctrl() {
    Step=0;
    LoserStep=0;
    setDirection();
  }

}
