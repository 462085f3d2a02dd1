/*
 * Only groups MessageItem; the outer class itself has no fields or methods.
 */
package com.fennoria.hongfuhome.entity.result;

/**
 * 消息列表
 */
public class getMessageListResultEntity {

    /**
     * One message with a title, a time and a detail, all text. Being static, it can be built
     * without an outer instance.
     */
    public static class MessageItem {

        private String title;
        private String time;
        private String detail;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getDetail() {
            return detail;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }
    }
}
