/*
 * Factory interface through which callers obtain the SMTP sender for an EmailMessage.
 */
package com.kk.android.plant.mail.interfaces;

import com.kk.android.plant.mail.EmailMessage;

// 邮件工厂：提供发送邮件的协议实现
public interface IEmailFactory {

    IProtocolSmtp getProtocolSmtp();

    // SMTP 发送：出错只记日志，不向调用者抛出
    interface IProtocolSmtp {
        void send(EmailMessage message);
    }
}
