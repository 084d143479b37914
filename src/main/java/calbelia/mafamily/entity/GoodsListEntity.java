/*
 * Holds one goods item, with catalog fields such as type, stock figures and purchase limits, and
 * delivery fields such as sn, courier details, date and detail. Two constructors fill these two
 * groups, and name, price, image and instruction are the only fields both of them set. Any field a
 * constructor skips stays 0 or null until a setter runs, so readers must know which constructor
 * built the object.
 */
package calbelia.mafamily.entity;

public class GoodsListEntity {

    private int amount;
    private String courier_name;
    private String courier_number;
    private String date;
    private String detail;

    // 商品列表JSON数组的子类对象值
    private int id;
    private String image;
    private String instruction;
    /**
     * Kept as an int rather than a boolean; this class only stores the value and gives it no
     * meaning.
     */
    private int isEntity;
    private int limLevel;
    private int limQuantity;
    private String name;
    private int price;
    private int saleAmount;
    private String sn;
    /**
     * A plain int; this class declares no constants for its values.
     */
    private int type; // 商品的类型

    public GoodsListEntity() {
        super();
    }

    /**
     * The catalog form leaves sn, courier_name, courier_number, date and detail null. Its int
     * parameters run type, amount, saleAmount, price, limQuantity, limLevel, so a misplaced int
     * still compiles.
     */
    public GoodsListEntity(int id, String name, int type, int amount,
            int saleAmount, int price, int limQuantity, int limLevel,
            String image, String instruction, int isEntity) {
        super();
        this.id = id;
        this.name = name;
        this.type = type;
        this.amount = amount;
        this.saleAmount = saleAmount;
        this.price = price;
        this.limQuantity = limQuantity;
        this.limLevel = limLevel;
        this.image = image;
        this.instruction = instruction;
        this.isEntity = isEntity;
    }

    /**
     * The delivery form leaves id, type, amount, saleAmount, limQuantity, limLevel and isEntity at
     * 0. Its trailing Strings run sn, courier_name, courier_number, date, detail, all of one type,
     * so mistakes in their order go unnoticed by the compiler.
     */
    public GoodsListEntity(String name, int price, String image,
            String instruction, String sn, String courier_name,
            String courier_number, String date, String detail) {
        super();
        this.name = name;
        this.price = price;
        this.image = image;
        this.instruction = instruction;
        this.sn = sn;
        this.courier_name = courier_name;
        this.courier_number = courier_number;
        this.date = date;
        this.detail = detail;
    }

    public int getAmount() {
        return amount;
    }

    public String getCourier_name() {
        return courier_name;
    }

    public String getCourier_number() {
        return courier_number;
    }

    public String getDate() {
        return date;
    }

    public String getDetail() {
        return detail;
    }

    public int getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getInstruction() {
        return instruction;
    }

    public int getIsEntity() {
        return isEntity;
    }

    public int getLimLevel() {
        return limLevel;
    }

    public int getLimQuantity() {
        return limQuantity;
    }

    public String getName() {
        return name;
    }

    public int getPrice() {
        return price;
    }

    public int getSaleAmount() {
        return saleAmount;
    }

    public String getSn() {
        return sn;
    }

    public int getType() {
        return type;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setCourier_name(String courier_name) {
        this.courier_name = courier_name;
    }

    public void setCourier_number(String courier_number) {
        this.courier_number = courier_number;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setInstruction(String instruction) {
        this.instruction = instruction;
    }

    public void setIsEntity(int isEntity) {
        this.isEntity = isEntity;
    }

    public void setLimLevel(int limLevel) {
        this.limLevel = limLevel;
    }

    public void setLimQuantity(int limQuantity) {
        this.limQuantity = limQuantity;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setSaleAmount(int saleAmount) {
        this.saleAmount = saleAmount;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setType(int type) {
        this.type = type;
    }

}
