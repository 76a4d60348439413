/*
 * Maps one task row through Gson, renaming several keys: is_done becomes task_state, name becomes
 * task_name, coins becomes task_beans and logo becomes task_image. The fields are public and
 * mirrored by accessors named after the Java fields, not the keys.
 */
package com.android.platform.xchuang.Model;

import com.google.gson.annotations.SerializedName;
import com.shuyu.common.model.RecyclerBaseModel;

public class TaskModel extends RecyclerBaseModel {
    /**
     * 任务区单个List的Model
     */

    @SerializedName("task_id")
    public int task_id;
    /**
     * task_state holds the raw int from is_done. No value meanings are defined in this class, and
     * a missing key leaves 0.
     */
    @SerializedName("is_done")
    public int task_state;
    @SerializedName("name")
    public String task_name;
    @SerializedName("coins")
    public int task_beans;
    @SerializedName("logo")
    public String task_image;
    /**
     * continuity_signed_day is unannotated and matched by its own name. It stays 0 when a row
     * lacks that key, and it is independent of the field with the same name in TaskAllTypeModel.
     */
    public int continuity_signed_day;

    /**
     * action_name keeps its key name and is null when absent.
     */
    @SerializedName("action_name")
    public String action_name;


    public int getTask_id() {
        return task_id;
    }

    public void setTask_id(int task_id) {
        this.task_id = task_id;
    }

    public int getTask_state() {
        return task_state;
    }

    public void setTask_state(int task_state) {
        this.task_state = task_state;
    }

    public String getTask_name() {
        return task_name;
    }

    public void setTask_name(String task_name) {
        this.task_name = task_name;
    }

    public int getTask_beans() {
        return task_beans;
    }

    public void setTask_beans(int task_beans) {
        this.task_beans = task_beans;
    }

    public String getTask_image() {
        return task_image;
    }

    public void setTask_image(String task_image) {
        this.task_image = task_image;
    }

    public int getContinuity_signed_day() {
        return continuity_signed_day;
    }

    public void setContinuity_signed_day(int continuity_signed_day) {
        this.continuity_signed_day = continuity_signed_day;
    }

    public String getAction_name() {
        return action_name;
    }

    public void setAction_name(String action_name) {
        this.action_name = action_name;
    }
}
