/*
 * Pairs an action number with a count and prints them as a one-entry JSON-style object.
 */
package calbelia.mafamily.entity;

public class ActionEntity3 {

    private int actionNum;
    private int count;

    public ActionEntity3() {
        super();
    }

    public ActionEntity3(String actionNum, int count) {
        super();
        // The number arrives as text and is parsed here, so "12" becomes 12, while a non-numeric
        // or null string throws NumberFormatException.
        this.actionNum = Integer.parseInt(actionNum);
        this.count = count;
    }

    public int getActionNum() {
        return actionNum;
    }

    public int getCount() {
        return count;
    }

    public void setActionNum(int actionNum) {
        this.actionNum = actionNum;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public String toString() {
        // An actionNum of 12 and a count of 5 give {"12":5}.
        return "{\"" + actionNum + "\":" + count + "}";
    }
}
