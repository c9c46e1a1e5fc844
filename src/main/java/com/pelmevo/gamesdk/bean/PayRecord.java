/*
 * Holds one page of records, which RecordController loads and hands to RecordView. Because total
 * counts all records, not just this page, a page-by-page list can stop asking for more once the
 * rows it holds reach total.
 */
package com.pelmevo.gamesdk.bean;

import java.util.List;

/**
 * One page of the payment history and the total number of records.
 */
public class PayRecord {
    private List<OrderItem> order;
    private int total;

    public List<OrderItem> getOrder() {
        return order;
    }

    public int getTotal() {
        return total;
    }

    public static class OrderItem {
        private String orderid;
        private String ctime;
        /**
         * An int here, while PayPart amounts are Strings, so convert a part's amount before
         * comparing it with this value or summing the parts.
         */
        private int money;
        /**
         * nomal and voucher are the two parts of this order, each a PayPart with its own amount
         * and payid.
         */
        private PayPart nomal;
        private PayPart voucher;

        public String getOrderid() {
            return orderid;
        }

        public String getCtime() {
            return ctime;
        }

        public int getMoney() {
            return money;
        }

        public PayPart getNomal() {
            return nomal;
        }

        public PayPart getVoucher() {
            return voucher;
        }
    }

    /**
     * The part of an order paid one way: amount in hundredths and the pay type's name.
     */
    public static class PayPart {
        private String amount;
        private String payid;

        public String getAmount() {
            return amount;
        }

        public String getPayid() {
            return payid;
        }
    }
}
