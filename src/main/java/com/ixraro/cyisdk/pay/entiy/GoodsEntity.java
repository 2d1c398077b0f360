package com.ixraro.cyisdk.pay.entiy;

import com.ixraro.cyisdk.core.entity.BaseEntity;

/**
 * One goods of the billing server's goods list, under the server's field names. type is 0 for
 * in-app goods, 11 for a subscription and 12 for point goods; goods_register_id is the store's
 * product id.
 */
public class GoodsEntity extends BaseEntity {
    private String goods_id;
    private String goods_register_id;
    private String goods_name;
    private String goods_desc;
    private String goods_price;
    private int type;

    public String getGoods_register_id() {
        return goods_register_id;
    }

    public int getType() {
        return type;
    }
}
