/*
 * Holds one match's registration data with no annotations, so Gson's default naming would fill
 * each field from the key of the same name. Times, fee and status are all kept as Strings, and
 * address is a list of GameRegisterAddressModel.
 */
package com.android.platform.xchuang.Model;

import java.util.List;

public class GameRegisterModel {

    private int id;
    private String name;
    /**
     * The fee is a String, so it must be parsed before it is used in totals or comparisons.
     */
    private String enroll_fee;
    private String enroll_source;
    private String qq_group;
    private String start_at;
    private String end_at;
    private String status;
    private String pic;
    private String introduction;
    private String updated_at;
    private String created_at;
    private String enroll_start_at;
    private String enroll_end_at;
    /**
     * Stays null if the key is absent, so check it before iterating.
     */
    private List<GameRegisterAddressModel> address;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEnroll_fee() {
        return enroll_fee;
    }

    public void setEnroll_fee(String enroll_fee) {
        this.enroll_fee = enroll_fee;
    }

    public List<GameRegisterAddressModel> getAddress() {
        return address;
    }

    public void setAddress(List<GameRegisterAddressModel> address) {
        this.address = address;
    }

    public String getEnroll_source() {
        return enroll_source;
    }

    public void setEnroll_source(String enroll_source) {
        this.enroll_source = enroll_source;
    }

    public String getQq_group() {
        return qq_group;
    }

    public void setQq_group(String qq_group) {
        this.qq_group = qq_group;
    }
}
