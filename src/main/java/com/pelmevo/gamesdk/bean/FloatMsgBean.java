/*
 * Read-only counts from the float-message answer; UnreadMessageManager reads only msg_num and
 * hands it to the game's listener. The getters keep the fields' underscored names as they stand.
 */
package com.pelmevo.gamesdk.bean;

/**
 * Badge counts of the float ball: three card counts, complaints and unread messages.
 */
public class FloatMsgBean {
    private int sum_card_num;
    private int day_car_num;
    private int single_card_num;
    private int complain_num;
    private int msg_num;

    public int getSum_card_num() {
        return sum_card_num;
    }

    public int getDay_car_num() {
        return day_car_num;
    }

    public int getSingle_card_num() {
        return single_card_num;
    }

    public int getComplain_num() {
        return complain_num;
    }

    public int getMsg_num() {
        return msg_num;
    }
}
