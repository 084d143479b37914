/*
 * Gathers level-related state: points and next_points, level, coin, rank, a daily task record, a
 * medal list, a list of one-off integers and maps of items not yet received. It declares no
 * constructor, so every int starts at 0 and every reference starts as null until it is set. It is
 * Serializable with a fixed serialVersionUID.
 */
package calbelia.mafamily.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class IntegralLevelEntity implements Serializable {

    /**
     * This value must stay unchanged for instances serialized earlier to deserialize; a different
     * value makes reading them fail with InvalidClassException.
     */
    private static final long serialVersionUID = -6774862761782742012L;

    private int addTimes;
    private int coin;
    private DialyTaskEntity dialyTaskEntity;
    private List<Integer> disposable;
    private int is_commend;
    private int level;
    /**
     * Declared as the concrete ArrayList, so the setter accepts only an ArrayList and not other
     * List types.
     */
    private ArrayList<MedalEntity> medals;
    private int next_points;
    /**
     * Looking up an absent key returns null, and assigning that result to an int unboxes it and
     * throws NullPointerException. The same holds for notreceive_medals.
     */
    private Map<String, Integer> notreceive_coins;
    private Map<String, Integer> notreceive_medals;
    private int points;
    private String rank;

    public int getAddTimes() {
        return addTimes;
    }

    public int getCoin() {
        return coin;
    }

    public DialyTaskEntity getDialyTaskEntity() {
        return dialyTaskEntity;
    }

    public List<Integer> getDisposable() {
        return disposable;
    }

    public int getIs_commend() {
        return is_commend;
    }

    public int getLevel() {
        return level;
    }

    public ArrayList<MedalEntity> getMedals() {
        return medals;
    }

    public int getNext_points() {
        return next_points;
    }

    public Map<String, Integer> getNotreceive_coins() {
        return notreceive_coins;
    }

    public Map<String, Integer> getNotreceive_medals() {
        return notreceive_medals;
    }

    public int getPoints() {
        return points;
    }

    public String getRank() {
        return rank;
    }

    public void setAddTimes(int addTimes) {
        this.addTimes = addTimes;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public void setDialyTaskEntity(DialyTaskEntity dialyTaskEntity) {
        this.dialyTaskEntity = dialyTaskEntity;
    }

    public void setDisposable(List<Integer> disposable) {
        this.disposable = disposable;
    }

    public void setIs_commend(int is_commend) {
        this.is_commend = is_commend;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setMedals(ArrayList<MedalEntity> medals) {
        this.medals = medals;
    }

    public void setNext_points(int next_points) {
        this.next_points = next_points;
    }

    public void setNotreceive_coins(Map<String, Integer> notreceive_coins) {
        this.notreceive_coins = notreceive_coins;
    }

    public void setNotreceive_medals(Map<String, Integer> notreceive_medals) {
        this.notreceive_medals = notreceive_medals;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }
}
