/*
 * Sends an EmailMessage over SMTP with JavaMail, taking host, port, SSL and login from
 * ServerSetting.smtp, with QQ mail defaults. getProtocolSmtp returns a wrapper whose send builds a
 * MIME message. That message has plain-text and HTML alternatives, inline images for files
 * referenced as cid:name in the HTML, and each regular file again as an attachment. It logs in
 * only when a user is set, and mail and file errors are logged rather than thrown.
 */
package com.kk.android.plant.Activity.tencent;

import com.kk.android.plant.Activity.ServerSetting;
import com.kk.android.plant.mail.EmailMessage;
import com.kk.android.plant.mail.MyLog;
import com.kk.android.plant.mail.interfaces.IEmailFactory;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Properties;

import javax.mail.MessagingException;
import javax.mail.Part;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;

/**
 * QQ 邮箱的 SMTP 发送（默认 smtp.qq.com:465，SSL）。主机、端口、SSL、账号和授权码由
 * ServerSetting.smtp("host"/"port"/"ssl"/"user"/"password") 给出；账号为空时不登录。
 */
public class TencentEmailFactory implements IEmailFactory {

    @Override
    public IProtocolSmtp getProtocolSmtp() {
        return new IProtocolSmtp() {
            @Override
            public void send(EmailMessage message) {
                sendSmtp(message);
            }
        };
    }

    private void sendSmtp(EmailMessage message) {
        String host = ServerSetting.smtp("host", "smtp.qq.com");
        String port = ServerSetting.smtp("port", "465");
        String ssl = ServerSetting.smtp("ssl", "true");
        String user = ServerSetting.smtp("user", "");
        String password = ServerSetting.smtp("password", "");
        // An empty user, which is the default, turns off SMTP authentication and also selects the
        // fixed sender address below.
        boolean auth = !user.isEmpty();

        Properties props = new Properties();
        props.put("mail.transport.protocol", "smtp");
        props.put("mail.smtp.host", host);
        props.put("mail.smtp.port", port);
        props.put("mail.smtp.auth", String.valueOf(auth));
        props.put("mail.smtp.ssl.enable", ssl);
        // Connect, read and write each time out after 15000 ms, so an unresponsive server can't
        // hold the calling thread indefinitely.
        props.put("mail.smtp.connectiontimeout", "15000");
        props.put("mail.smtp.timeout", "15000");
        props.put("mail.smtp.writetimeout", "15000");
        Session session = Session.getInstance(props);
        try {
            MimeMessage mime = new MimeMessage(session);
            mime.setFrom(new InternetAddress(auth ? user : "feedback@mail.example"));
            mime.setRecipients(MimeMessage.RecipientType.TO, message.getTOAddresses());
            mime.setSubject(message.getTitle(), "UTF-8");
            mime.setSentDate(new Date());

            String html = message.getContent() == null ? "" : message.getContent();
            //HTML 与它引用的内嵌图片（cid = 文件名）
            MimeMultipart related = new MimeMultipart("related");
            MimeBodyPart htmlPart = new MimeBodyPart();
            htmlPart.setContent(html, "text/html;charset=UTF-8");
            related.addBodyPart(htmlPart);
            //纯文本与 HTML 二选一显示
            MimeMultipart alternative = new MimeMultipart("alternative");
            MimeBodyPart textPart = new MimeBodyPart();
            textPart.setText(message.getText() == null ? "" : message.getText(), "UTF-8");
            alternative.addBodyPart(textPart);
            //整封邮件：正文 + 附件
            MimeMultipart mixed = new MimeMultipart("mixed");
            for (File file : message.getFiles()) {
                // Missing or non-regular files are logged and skipped, so the rest of the mail
                // still goes out.
                if (!file.isFile()) {
                    MyLog.e("附件不存在：" + file);
                    continue;
                }
                // A file named a.png is embedded when the HTML contains cid:a.png, and it still
                // also goes out as a normal attachment below.
                if (html.contains("cid:" + file.getName())) {
                    MimeBodyPart inline = new MimeBodyPart();
                    inline.attachFile(file);
                    inline.setContentID("<" + file.getName() + ">");
                    inline.setDisposition(Part.INLINE);
                    related.addBodyPart(inline);
                }
                MimeBodyPart attachment = new MimeBodyPart();
                attachment.attachFile(file);
                // encodeText encodes non-ASCII file names per RFC 2047 so they survive in mail
                // headers.
                attachment.setFileName(MimeUtility.encodeText(file.getName()));
                attachment.setDisposition(Part.ATTACHMENT);
                mixed.addBodyPart(attachment);
            }
            MimeBodyPart relatedPart = new MimeBodyPart();
            relatedPart.setContent(related);
            // Text is added before HTML because in multipart/alternative the last part is the
            // preferred one, so clients show the HTML when they can.
            alternative.addBodyPart(relatedPart);
            MimeBodyPart body = new MimeBodyPart();
            body.setContent(alternative);
            // Index 0 puts the message body ahead of the attachments already in the mixed part.
            mixed.addBodyPart(body, 0);
            mime.setContent(mixed);
            mime.saveChanges();
            if (auth) {
                Transport.send(mime, user, password);
            } else {
                Transport.send(mime);
            }
        } catch (MessagingException | IOException e) {
            MyLog.e("邮件发送失败：" + e);
        }
    }
}
