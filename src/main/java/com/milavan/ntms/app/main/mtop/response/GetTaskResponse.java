/*
 * Holds a paged list of training exam tasks. getData gives a Data, whose data is a Result with
 * pageCount, pageIndex, pageSize and the task list, and each Task carries its own list of Reward
 * entries. No getter creates a missing level, so a caller walking down from getData must check
 * each step, and each list, for null. All setters return this, so several values can be set in one
 * chain.
 */
package com.milavan.ntms.app.main.mtop.response;

import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;

public class GetTaskResponse  extends BaseOutDo {
    private Data data;
    @Override
    public Data getData() {
        return data;
    }
    public void setData(Data data) {
        this.data = data;
    }
    /**
     * Data, Result, Task and Reward are inner, non-static classes, so creating one needs an
     * instance of the enclosing response.
     */
    public class  Data {
        private  Result data;

        public Result getData() {
            return data;
        }

        public Data setData(Result data) {
            this.data = data;
            return this;
        }
    }

    public class Result {
        /**
         * These fields are package-private with no defaults, so the ints read 0 when they are not
         * filled.
         */
        int pageCount;
        int pageIndex;
        int pageSize;
        /**
         * Its getter and setter pass the same list reference through, so changes a caller makes to
         * the list show in this object.
         */
        List<Task> trainingExamTasks;

        public int getPageCount() {
            return pageCount;
        }

        public Result setPageCount(int pageCount) {
            this.pageCount = pageCount;
            return this;
        }

        public int getPageIndex() {
            return pageIndex;
        }

        public Result setPageIndex(int pageIndex) {
            this.pageIndex = pageIndex;
            return this;
        }

        public int getPageSize() {
            return pageSize;
        }

        public Result setPageSize(int pageSize) {
            this.pageSize = pageSize;
            return this;
        }

        public List<Task> getTrainingExamTasks() {
            return trainingExamTasks;
        }

        public Result setTrainingExamTasks(List<Task> trainingExamTasks) {
            this.trainingExamTasks = trainingExamTasks;
            return this;
        }
    }

    public class Task {
        /**
         * beginTime and endTime are plain longs; nothing here checks that endTime is not before
         * beginTime.
         */
        long beginTime;

        long endTime;
        long postmanId;
        int rank;

        String remark;
        int sceneType;
        long taskId;
        String taskName;
        /**
         * May be null; getRewardItems returns it as stored.
         */
        List<Reward> rewardItems;

        String sceneName;
        String taskProgressText;
        /**
         * taskStatus, type, sceneType and rank are plain ints, and this class gives no names for
         * their values.
         */
        int taskStatus;
        int type;

        public long getBeginTime() {
            return beginTime;
        }

        /**
         * Because setters return this, a task can be built as response.new
         * Task().setTaskId(1).setRank(2).
         */
        public Task setBeginTime(long beginTime) {
            this.beginTime = beginTime;
            return this;
        }

        public long getEndTime() {
            return endTime;
        }

        public Task setEndTime(long endTime) {
            this.endTime = endTime;
            return this;
        }


        public long getPostmanId() {
            return postmanId;
        }

        public Task setPostmanId(long postmanId) {
            this.postmanId = postmanId;
            return this;
        }

        public String getRemark() {
            return remark;
        }

        public Task setRemark(String remark) {
            this.remark = remark;
            return this;
        }

        public int getSceneType() {
            return sceneType;
        }

        public Task setSceneType(int sceneType) {
            this.sceneType = sceneType;
            return this;
        }


        public long getTaskId() {
            return taskId;
        }

        public Task setTaskId(long taskId) {
            this.taskId = taskId;
            return this;
        }

        public String getTaskName() {
            return taskName;
        }

        public Task setTaskName(String taskName) {
            this.taskName = taskName;
            return this;
        }

        public List<Reward> getRewardItems() {
            return rewardItems;
        }

        public Task setRewardItems(List<Reward> rewardItems) {
            this.rewardItems = rewardItems;
            return this;
        }

        public int getRank() {
            return rank;
        }

        public Task setRank(int rank) {
            this.rank = rank;
            return this;
        }

        public String getSceneName() {
            return sceneName;
        }

        public Task setSceneName(String sceneName) {
            this.sceneName = sceneName;
            return this;
        }

        public String getTaskProgressText() {
            return taskProgressText;
        }

        public Task setTaskProgressText(String taskProgressText) {
            this.taskProgressText = taskProgressText;
            return this;
        }

        public int getTaskStatus() {
            return taskStatus;
        }

        public Task setTaskStatus(int taskStatus) {
            this.taskStatus = taskStatus;
            return this;
        }

        public int getType() {
            return type;
        }

        public Task setType(int type) {
            this.type = type;
            return this;
        }
    }

    /**
     * One reward item, with a numeric type, its display name and an int value; its setters chain
     * like those of Task.
     */
    public class  Reward {
        int type;

        String typeName;
        int value;

        public int getType() {
            return type;
        }

        public Reward setType(int type) {
            this.type = type;
            return this;
        }

        public String getTypeName() {
            return typeName;
        }

        public Reward setTypeName(String typeName) {
            this.typeName = typeName;
            return this;
        }

        public int getValue() {
            return value;
        }

        public Reward setValue(int value) {
            this.value = value;
            return this;
        }
    }
}
