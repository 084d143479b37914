/*
 * Holds one numbered action with a start time and an end time, both longs, and renders them
 * through toString as a one-entry JSON-style object. The no-argument and single-argument
 * constructors leave both times at zero.
 */
package calbelia.mafamily.entity;

public class ActionEntity {

    private int actionNum;
    private long endTime;
    private long startTime;

    public ActionEntity() {
        super();
    }

    public ActionEntity(int actionNum) {
        super();
        this.actionNum = actionNum;
    }

    public ActionEntity(int actionNum, long startTime, long endTime) {
        super();
        this.actionNum = actionNum;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public int getActionNum() {
        return actionNum;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setActionNum(int actionNum) {
        this.actionNum = actionNum;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public String toString() {
        // The action number becomes a quoted key and the two times become a two-element array, so
        // actionNum 3, startTime 100 and endTime 200 give {"3":[100,200]}.
        return "{\"" + actionNum + "\":[" + startTime + "," + endTime + "]}";
    }
}
