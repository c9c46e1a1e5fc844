/*
 * Carries one server order through the pay flow. PayController reads orderid to query the order
 * and hands the same Order object back to PayView on success or cancel. Every class here
 * implements Serializable, so an Order can be written whole by Java serialization, which needs
 * each nested Voucher, VoucherItem and PayMethod to be Serializable too. Only cpOrder, a voucher's
 * checked flag and a pay method's select flag have setters, so those are the parts the client
 * changes; everything else is only read.
 */
package com.pelmevo.gamesdk.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A server order. Money fields are in hundredths, as the server sends them. cpOrder is the game's
 * own order id, set on the client.
 */
public class Order implements Serializable {
    private String orderid;
    private String cpOrder;
    private int isggpay;
    private String item_id;
    private String item_name;
    /**
     * Both are hundredths, so 1999.0 means 19.99. They are doubles, so divide only when displaying
     * and do not rely on exact fractions.
     */
    private double amount;
    private double platmoney;
    private Voucher voucher;
    /**
     * The pay methods offered for this order. The client marks the chosen entry through its select
     * flag.
     */
    private List<PayMethod> myPayList;

    public String getOrderid() {
        return orderid;
    }

    public String getCpOrder() {
        return cpOrder;
    }

    /**
     * PayController.cancelOrder takes cpOrder as a separate argument and does not read it from the
     * Order, so setting it here does not by itself change what that query sends.
     */
    public void setCpOrder(String cpOrder) {
        this.cpOrder = cpOrder;
    }

    public int getIsggpay() {
        return isggpay;
    }

    public String getItem_id() {
        return item_id;
    }

    public String getItem_name() {
        return item_name;
    }

    public double getAmount() {
        return amount;
    }

    public double getPlatmoney() {
        return platmoney;
    }

    public Voucher getVoucher() {
        return voucher;
    }

    public List<PayMethod> getMyPayList() {
        return myPayList;
    }

    public static class Voucher implements Serializable {
        private int enabled;
        /**
         * A concrete ArrayList, which is Serializable, so the list and its items are written along
         * with the Voucher.
         */
        private ArrayList<VoucherItem> voucherlist;

        public int getEnabled() {
            return enabled;
        }

        public ArrayList<VoucherItem> getVoucherlist() {
            return voucherlist;
        }
    }

    public static class VoucherItem implements Serializable {
        private String voucherid;
        private double money;
        private String desc;
        /**
         * The client-side pick flag. It starts false and only setChecked changes it.
         */
        private boolean checked;

        /**
         * The only constructor, and it sets just the money, so a VoucherItem built here has null
         * voucherid and desc and checked false.
         */
        public VoucherItem(double money) {
            this.money = money;
        }

        public String getVoucherid() {
            return voucherid;
        }

        public double getMoney() {
            return money;
        }

        public String getDesc() {
            return desc;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }

    public static class PayMethod implements Serializable {
        private String name;
        private String note;
        private String icon;
        private int hide;
        /**
         * A String, unlike Order's double money fields, so parse it before doing arithmetic.
         */
        private String realamount;
        private String payid;
        private int orientation;
        /**
         * Marks the pay method the user has chosen. It starts false and changes only through
         * setSelect.
         */
        private boolean select;

        public String getName() {
            return name;
        }

        public String getNote() {
            return note;
        }

        public String getIcon() {
            return icon;
        }

        public int getHide() {
            return hide;
        }

        public String getRealamount() {
            return realamount;
        }

        public String getPayid() {
            return payid;
        }

        public int getOrientation() {
            return orientation;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
