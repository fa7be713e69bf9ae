/*
 * Plain holder of per-move counts plus one flag, read and written only through the getters and
 * setters below. The setters store whatever they are given with no range check, so negative or
 * inconsistent counts are kept as passed. Nothing ties one field to another: for example,
 * totalBeaten is not derived from beaten and farBeaten here, and whoever fills the object must set
 * each count it needs.
 */
package i_it.game.pojo;

/**
 * Features AdvancedAI measures for one move. Counts stay 0 and safe stays false when not set.
 */
public class AnalyseValue {
    /**
     * All counts share one declaration and start at 0, so a caller cannot tell a count that was
     * measured as zero from one never set.
     */
    private int opponentSafeMove, beaten, defencingBefore, defencingAfter, trap, selfTrap, inDanger,
            canBeat, canBeBeatedThen, farBeaten, totalBeaten;
    /**
     * Starts false, so an object nobody marked safe reads as unsafe.
     */
    private boolean safe;

    public int getOpponentSafeMove() { return opponentSafeMove; }
    public void setOpponentSafeMove(int opponentSafeMove) { this.opponentSafeMove = opponentSafeMove; }

    public int getBeaten() { return beaten; }
    public void setBeaten(int beaten) { this.beaten = beaten; }

    public int getDefencingBefore() { return defencingBefore; }
    public void setDefencingBefore(int defencingBefore) { this.defencingBefore = defencingBefore; }

    public int getDefencingAfter() { return defencingAfter; }
    public void setDefencingAfter(int defencingAfter) { this.defencingAfter = defencingAfter; }

    public int getTrap() { return trap; }
    public void setTrap(int trap) { this.trap = trap; }

    public int getSelfTrap() { return selfTrap; }
    public void setSelfTrap(int selfTrap) { this.selfTrap = selfTrap; }

    public int getInDanger() { return inDanger; }
    public void setInDanger(int inDanger) { this.inDanger = inDanger; }

    public int getCanBeat() { return canBeat; }
    public void setCanBeat(int canBeat) { this.canBeat = canBeat; }

    public int getCanBeBeatedThen() { return canBeBeatedThen; }
    public void setCanBeBeatedThen(int canBeBeatedThen) { this.canBeBeatedThen = canBeBeatedThen; }

    public int getFarBeaten() { return farBeaten; }
    public void setFarBeaten(int farBeaten) { this.farBeaten = farBeaten; }

    public int getTotalBeaten() { return totalBeaten; }
    public void setTotalBeaten(int totalBeaten) { this.totalBeaten = totalBeaten; }

    public boolean isSafe() { return safe; }
    public void setSafe(boolean safe) { this.safe = safe; }
}
