package com.kk.android.plant.Activity;

/**
 * 服务器设置：系统属性 plant.server（如 http://127.0.0.1:8080）设置时，代码中的服务器地址都指向它；
 * 未设置时地址保持原样。邮件的 SMTP 主机、端口和 SSL 由 plant.smtp.host/port/ssl 设置。
 */
public class ServerSetting {
    public static String url(String url) {
        String server = System.getProperty("plant.server");
        return server == null ? url : url.replaceFirst("^https?://[^/]+", server);
    }

    public static String smtp(String key, String defaultValue) {
        return System.getProperty("plant.smtp." + key, defaultValue);
    }
}
