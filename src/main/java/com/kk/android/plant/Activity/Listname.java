/*
 * Holds one list row: a name, an alternate name, two image resource ids, a percent string, a link
 * string and a flag. Each constructor fills a different subset and leaves the rest null, zero or
 * false. Only the four-argument constructor sets open to true, and Listnamedapter uses that flag
 * to show both images.
 */
package com.kk.android.plant.Activity;

// 定义 适配器项目类 虫子类型名 图片 识别度 跳转图片 是否可跳转
public class Listname {  //美国松天牛(Monochamus alte...)	96.4740%种类名 图片id 识别度 图片id  是否可跳转
    private String name; //识别结构
    private String name1=null;
    private int imageId;
    private int imageId1;
    private String percent; //识别度
    private boolean open;
    private String wangzhi;

    public Listname(String name,String wangzhi,int imageId ) {
        this.name=name;
        this.wangzhi= wangzhi;
        this.imageId = imageId;
    }

    /**
     * The name passed here goes to name1, so getName returns null for items made this way.
     */
    public Listname(int imageId, String name, String percent){
        this.name1=name;
        this.percent= percent;
        this.imageId = imageId;
    }
    //针对正常情况
    public Listname(String name, int imageId, int imageid1, String percent) {
        this.name = name;
        this.imageId = imageId;
        this.imageId1 = imageid1;
        this.percent = percent;
        this.open = true;
    }
   //针对特殊情况：专家识别
    public Listname(String name, int imageId, String percent) {
        this.name = name;
        this.imageId = imageId;
        this.percent = percent;
    }

    public String getName() {
        return name;
    }
    public boolean getopen() {
        return open;
    }
    public String getName1() {
        return name1;
    }
    public int getImageId() {
        return imageId;
    }
    public int getImageId1() {
        return imageId1;
    }
    public String getPercent() {
        return percent;
    }
    public String getWangzhi() {
        return wangzhi;
    }
}
