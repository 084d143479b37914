/*
 * Holds one medal's id, number, status and a hasAward flag. With no constructor declared, the ints
 * start at 0 and hasAward starts as false. It is Serializable, and IntegralLevelEntity keeps a
 * list of these.
 */
package calbelia.mafamily.entity;

import java.io.Serializable;

public class MedalEntity implements Serializable {

    private static final long serialVersionUID = -133730052206260134L;
    private boolean hasAward;
    private int medalID;
    private int medalNum;
    private int medalStatus;

    public int getMedalID() {
        return medalID;
    }

    public int getMedalNum() {
        return medalNum;
    }

    public int getMedalStatus() {
        return medalStatus;
    }

    /**
     * A boolean getter uses the is-prefix form, which gives the name isHasAward.
     */
    public boolean isHasAward() {
        return hasAward;
    }

    public void setHasAward(boolean hasAward) {
        this.hasAward = hasAward;
    }

    public void setMedalID(int medalID) {
        this.medalID = medalID;
    }

    public void setMedalNum(int medalNum) {
        this.medalNum = medalNum;
    }

    public void setMedalStatus(int medalStatus) {
        this.medalStatus = medalStatus;
    }
}
