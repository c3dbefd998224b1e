/*
 * Sends one feedback mail per toEmail call on a shared background pool, so the calling thread
 * never waits on the network. The mail carries the user's text as plain text and inside an HTML
 * part. It attaches a fixed image file from the root of external storage and shows it inline by
 * using its file name as the content id. Sending goes through the SMTP protocol object of
 * TencentEmailFactory.
 */
package com.kk.android.plant.Activity;

import android.os.Environment;
import android.util.Log;

import com.kk.android.plant.Activity.tencent.TencentEmailFactory;
import com.kk.android.plant.mail.EmailMessage;
import com.kk.android.plant.mail.MyLog;
import com.kk.android.plant.mail.interfaces.IEmailFactory;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.mail.Address;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

//在线程池里去执行这个任务
public class SendEmail {
    /**
     * All SendEmail objects share one two-thread pool. toEmail returns immediately and the send
     * runs on a pool thread.
     */
    private static ExecutorService executorService = Executors.newFixedThreadPool(2);
    /**
     * Fixed recipient of every message.
     */
    private String toEmail="feedback@mail.example";//发送给谁
    private String sendContent;
    public SendEmail(String sendContent) {
        this.sendContent=sendContent;
    }
    public void toEmail() {
        //在线程池里去执行这个任务
        executorService.execute(new Runnable() {
            @Override //run方法中写执行的任务
            public void run() {
                //根据路径拿取图片
                File imagePath = new File(Environment.getExternalStorageDirectory()
                        + "/eamilpicture.jpg");
                Log.d("发送图片路径", imagePath.toString());
                try {
                    IEmailFactory emailFactory = new TencentEmailFactory();
                    // The cid in the img tag equals the attachment's file name, which links the
                    // inline image to the attached file.
                    EmailMessage emailMessage = EmailMessage.newBuilder()
                            .setTitle("园林医生-信息反馈")
                            .setText(sendContent)
                            .setContent("图文" + sendContent + " " +  "<img src='cid:" + imagePath.getName() + "'/>")
                            .setFiles(new File[]{imagePath})
                            .setTOAddresses(new Address[]{new InternetAddress(toEmail)})
                            .build();
                    emailFactory.getProtocolSmtp().send(emailMessage);
                } catch (AddressException e) {
                    // Only an invalid recipient address is caught here; this task does not handle
                    // other exceptions.
                    MyLog.e(e.getMessage());
                }
            }
        });
    }
}
