/*
 * Carries one payment request's fields (goods, price, account, role, order ids and pay type) and
 * flattens them into an Android Parcel. CREATOR rebuilds an instance by reading the fields back in
 * the same order that writeToParcel wrote them.
 */
package com.sollarix.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PaymentInfo implements Parcelable {

    /**
     * payment extra info
     */
    public String cpParam;

    /**
     * 商品id
     */
    public String goodsId;

    /**
     * 商品价格
     */
    public int price;

    /**
     * 商品名称
     */
    public String goodsName;

    /**
     * 账号
     */
    public String accounts;

    /**
     * 兑换比例
     */
    public String exchangeRate;

    /**
     * sdk订单号
     */
    public String sdkOrderId;

    /**
     * 支付方式
     */
    public int payType;

    /**
     * 角色id
     */
    public String roleId;

    /**
     * 角色名称
     */
    public String roleName;

    /**
     * 游戏下单ID
     */

    public String gameOrderId;

    /**
     * Returns 0 because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order is the Parcel format. Each write must match a read at the same position in
     * the Parcel constructor, so adding or reordering a field means changing both methods.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cpParam);
        dest.writeString(goodsId);
        dest.writeInt(price);
        dest.writeString(goodsName);
        dest.writeString(accounts);
        dest.writeString(exchangeRate);
        dest.writeString(sdkOrderId);
        dest.writeInt(payType);
        dest.writeString(roleId);
        dest.writeString(roleName);
        dest.writeString(gameOrderId);
    }

    public static final Creator<PaymentInfo> CREATOR = new Creator<PaymentInfo>() {

        @Override
        public PaymentInfo createFromParcel(Parcel source) {
            return new PaymentInfo(source);
        }

        @Override
        public PaymentInfo[] newArray(int size) {
            return new PaymentInfo[size];
        }

    };

    /**
     * Reads strings and ints in exactly the order writeToParcel wrote them; a mismatch would shift
     * every later value into the wrong field.
     */
    public PaymentInfo(Parcel in) {
        this.cpParam = in.readString();
        this.goodsId = in.readString();
        this.price = in.readInt();
        this.goodsName = in.readString();
        this.accounts = in.readString();
        this.exchangeRate = in.readString();
        this.sdkOrderId = in.readString();
        this.payType = in.readInt();
        this.roleId = in.readString();
        this.roleName = in.readString();
        this.gameOrderId = in.readString();
    }

    /**
     * Builds a payment by setting the public fields directly. Unset strings stay null, which
     * writeString accepts.
     */
    public PaymentInfo() {

    }

}
