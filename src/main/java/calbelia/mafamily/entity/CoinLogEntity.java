/*
 * Holds one coin log record and orders such records by their index field alone.
 */
package calbelia.mafamily.entity;

public class CoinLogEntity implements Comparable<CoinLogEntity> {
    private int amount;
    private int code;
    private String date;
    private int index;

    @Override
    public int compareTo(CoinLogEntity o) {
        // Integer.compare sorts by ascending index without the overflow that a subtraction could
        // hit. Index 2 compared with 5 gives a negative value, and two records with the same index
        // compare as equal whatever their amount, code or date.
        return Integer.compare(index, o.getIndex());
    }

    public int getAmount() {
        return amount;
    }

    public int getCode() {
        return code;
    }

    public String getDate() {
        return date;
    }

    public int getIndex() {
        return index;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setIndex(int index) {
        this.index = index;
    }

}
