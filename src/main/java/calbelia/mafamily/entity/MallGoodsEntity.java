/*
 * Wraps one page of goods: a list of GoodsListEntity items plus page, total_page and goods_amount
 * counters. The no-argument constructor leaves goods null, so callers must set the list before
 * iterating over it.
 */
package calbelia.mafamily.entity;

import java.util.List;

public class MallGoodsEntity {

    private List<GoodsListEntity> goods;
    private int goods_amount;
    private int page;
    private int total_page;

    public MallGoodsEntity() {
        super();
    }

    /**
     * The three ints come in the order total_page, page, goods_amount, and exchanging them still
     * compiles. The list is stored as given, not copied.
     */
    public MallGoodsEntity(int total_page, int page, int goods_amount,
            List<GoodsListEntity> goods) {
        super();
        this.total_page = total_page;
        this.page = page;
        this.goods_amount = goods_amount;
        this.goods = goods;
    }

    public List<GoodsListEntity> getGoods() {
        return goods;
    }

    public int getGoods_amount() {
        return goods_amount;
    }

    public int getPage() {
        return page;
    }

    public int getTotal_page() {
        return total_page;
    }

    public void setGoods(List<GoodsListEntity> goods) {
        this.goods = goods;
    }

    public void setGoods_amount(int goods_amount) {
        this.goods_amount = goods_amount;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setTotal_page(int total_page) {
        this.total_page = total_page;
    }
}
