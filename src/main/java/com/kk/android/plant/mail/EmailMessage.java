/*
 * Holder with final fields for one mail's title, plain text, HTML content, attachment files and
 * recipients, filled through the nested Builder.
 */
package com.kk.android.plant.mail;

import java.io.File;

import javax.mail.Address;

// 一封邮件：标题、纯文本、HTML 内容、附件和收件人，用 newBuilder() 构建
public class EmailMessage {
    private final String title;
    private final String text;
    private final String content;
    private final File[] files;
    private final Address[] toAddresses;

    private EmailMessage(Builder builder) {
        this.title = builder.title;
        this.text = builder.text;
        this.content = builder.content;
        // The arrays are stored by reference, so changes a caller makes to its array after build()
        // show up in the message.
        this.files = builder.files;
        this.toAddresses = builder.toAddresses;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getContent() {
        return content;
    }

    public File[] getFiles() {
        return files;
    }

    public Address[] getTOAddresses() {
        return toAddresses;
    }

    public static class Builder {
        /**
         * Defaults are an empty title and empty file and address arrays; text and content stay
         * null, which TencentEmailFactory replaces with empty strings.
         */
        private String title = "";
        private String text;
        private String content;
        private File[] files = new File[0];
        private Address[] toAddresses = new Address[0];

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setFiles(File[] files) {
            // Passing null here replaces the empty default array with null.
            this.files = files;
            return this;
        }

        public Builder setTOAddresses(Address[] toAddresses) {
            this.toAddresses = toAddresses;
            return this;
        }

        /**
         * build() can be called repeatedly, and each message takes the builder's values at that
         * moment.
         */
        public EmailMessage build() {
            return new EmailMessage(this);
        }
    }
}
