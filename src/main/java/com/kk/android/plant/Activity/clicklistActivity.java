/*
 * Shows details for one entry chosen by the "id" string passed in the launching Intent, as rows in
 * a ListView. For ids below 68, tiquxinxi reads a numbered text asset, cuts it into four sections
 * using counts stored in its last four lines, and turns each section into a Listname row. It then
 * appends one more row built from two lines of link.txt. tiquxinxi must fill the insertinformation
 * field before onCreate builds the adapter from it. The static informationopen flag is set to true
 * here and is never reset in this class.
 */
package com.kk.android.plant.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.kk.android.plant.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class clicklistActivity extends Activity {
  /**
   * List shown on screen; it receives its adapter at the end of onCreate.
   */
  ListView listView;
  private Button button;
  /**
   * Rows for the list, built only by tiquxinxi; it stays null when the id is 68 or higher.
   */
  List<Listname>insertinformation;
  /**
   * Static, so it is shared by every instance and keeps its value after this activity finishes;
   * this class only ever sets it to true.
   */
  public  static  boolean informationopen=false;
    /**
     * Raw "id" extra from the Intent, kept as a string and parsed where it is needed.
     */
    String tempData;
  /**
   * Wires the back button, reads the id, loads the row data when the id is in range, then binds
   * the rows to the ListView.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.clicklist);
      listView = findViewById(R.id.listcontent);
      button=findViewById(R.id.button2);
      //返回按钮
      button.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // Closing the activity returns the user to whatever screen started it.
            clicklistActivity.this.finish();
          }
      });
     //获得主界面传来的信息
      Intent intent=getIntent();
      // getStringExtra returns null when the extra is absent, and Integer.parseInt then throws
      // NumberFormatException, so callers must always supply a numeric id.
      tempData=intent.getStringExtra("id");
      //获取信息数据，放入数组
      if (Integer.parseInt(tempData)<68){
          // Set before loading so the flag is already true even if reading the asset throws.
          informationopen=true;
          tiquxinxi(Integer.parseInt(tempData));
      }
      //listview适配器
      Listnamedapter adapter = new Listnamedapter(this,R.layout.contentlist, insertinformation);
      listView.setAdapter(adapter);
  }
    /**
     * Loads asset data for data (expected in 0..67) into insertinformation: one image row, three
     * text rows and one link row, in that order.
     */
    private void tiquxinxi(int data){
        // Stays null unless a case below matches, so data must lie in 0..67 for the split further
        // down to work.
        String fileName = null;
        //建立一个临时过渡存放区
        List<String> guodu=new ArrayList<String>();
        //获取文件名
        switch (data) {
            // Each case n selects information_of_insert/n.txt; for example, data 5 gives
            // information_of_insert/5.txt.
            case 0:
                fileName = "file:///android_asset/information_of_insert/0.txt";
                break;
            case 1:
                fileName = "file:///android_asset/information_of_insert/1.txt";
                break;
            case 2:
                fileName = "file:///android_asset/information_of_insert/2.txt";
                break;
            case 3:
                fileName = "file:///android_asset/information_of_insert/3.txt";
                break;
            case 4:
                fileName = "file:///android_asset/information_of_insert/4.txt";
                break;
            case 5:
                fileName = "file:///android_asset/information_of_insert/5.txt";
                break;
            case 6:
                fileName = "file:///android_asset/information_of_insert/6.txt";
                break;
            case 7:
                fileName = "file:///android_asset/information_of_insert/7.txt";
                break;
            case 8:
                fileName = "file:///android_asset/information_of_insert/8.txt";
                break;
            case 9:
                fileName = "file:///android_asset/information_of_insert/9.txt";
                break;
            case 10:
                fileName = "file:///android_asset/information_of_insert/10.txt";
                break;
            case 11:
                fileName = "file:///android_asset/information_of_insert/11.txt";
                break;
            case 12:
                fileName = "file:///android_asset/information_of_insert/12.txt";
                break;
            case 13:
                fileName = "file:///android_asset/information_of_insert/13.txt";
                break;
            case 14:
                fileName = "file:///android_asset/information_of_insert/14.txt";
                break;
            case 15:
                fileName = "file:///android_asset/information_of_insert/15.txt";
                break;
            case 16:
                fileName = "file:///android_asset/information_of_insert/16.txt";
                break;
            case 17:
                fileName = "file:///android_asset/information_of_insert/17.txt";
                break;
            case 18:
                fileName = "file:///android_asset/information_of_insert/18.txt";
                break;
            case 19:
                fileName = "file:///android_asset/information_of_insert/19.txt";
                break;
            case 20:
                fileName = "file:///android_asset/information_of_insert/20.txt";
                break;
            case 21:
                fileName = "file:///android_asset/information_of_insert/21.txt";
                break;
            case 22:
                fileName = "file:///android_asset/information_of_insert/22.txt";
                break;
            case 23:
                fileName = "file:///android_asset/information_of_insert/23.txt";
                break;
            case 24:
                fileName = "file:///android_asset/information_of_insert/24.txt";
                break;
            case 25:
                fileName = "file:///android_asset/information_of_insert/25.txt";
                break;
            case 26:
                fileName = "file:///android_asset/information_of_insert/26.txt";
                break;
            case 27:
                fileName = "file:///android_asset/information_of_insert/27.txt";
                break;
            case 28:
                fileName = "file:///android_asset/information_of_insert/28.txt";
                break;
            case 29:
                fileName = "file:///android_asset/information_of_insert/29.txt";
                break;
            case 30:
                fileName = "file:///android_asset/information_of_insert/30.txt";
                break;
            case 31:
                fileName = "file:///android_asset/information_of_insert/31.txt";
                break;
            case 32:
                fileName = "file:///android_asset/information_of_insert/32.txt";
                break;
            case 33:
                fileName = "file:///android_asset/information_of_insert/33.txt";
                break;
            case 34:
                fileName = "file:///android_asset/information_of_insert/34.txt";
                break;
            case 35:
                fileName = "file:///android_asset/information_of_insert/35.txt";
                break;
            case 36:
                fileName = "file:///android_asset/information_of_insert/36.txt";
                break;
            case 37:
                fileName = "file:///android_asset/information_of_insert/37.txt";
                break;
            case 38:
                fileName = "file:///android_asset/information_of_insert/38.txt";
                break;
            case 39:
                fileName = "file:///android_asset/information_of_insert/39.txt";
                break;
            case 40:
                fileName = "file:///android_asset/information_of_insert/40.txt";
                break;
            case 41:
                fileName = "file:///android_asset/information_of_insert/41.txt";
                break;
            case 42:
                fileName = "file:///android_asset/information_of_insert/42.txt";
                break;
            case 43:
                fileName = "file:///android_asset/information_of_insert/43.txt";
                break;
            case 44:
                fileName = "file:///android_asset/information_of_insert/44.txt";
                break;
            case 45:
                fileName = "file:///android_asset/information_of_insert/45.txt";
                break;
            case 46:
                fileName = "file:///android_asset/information_of_insert/46.txt";
                break;
            case 47:
                fileName = "file:///android_asset/information_of_insert/47.txt";
                break;
            case 48:
                fileName = "file:///android_asset/information_of_insert/48.txt";
                break;
            case 49:
                fileName = "file:///android_asset/information_of_insert/49.txt";
                break;
            case 50:
                fileName = "file:///android_asset/information_of_insert/50.txt";
                break;
            case 51:
                fileName = "file:///android_asset/information_of_insert/51.txt";
                break;
            case 52:
                fileName = "file:///android_asset/information_of_insert/52.txt";
                break;
            case 53:
                fileName = "file:///android_asset/information_of_insert/53.txt";
                break;
            case 54:
                fileName = "file:///android_asset/information_of_insert/54.txt";
                break;
            case 55:
                fileName = "file:///android_asset/information_of_insert/55.txt";
                break;
            case 56:
                fileName = "file:///android_asset/information_of_insert/56.txt";
                break;
            case 57:
                fileName = "file:///android_asset/information_of_insert/57.txt";
                break;
            case 58:
                fileName = "file:///android_asset/information_of_insert/58.txt";
                break;
            case 59:
                fileName = "file:///android_asset/information_of_insert/59.txt";
                break;
            case 60:
                fileName = "file:///android_asset/information_of_insert/60.txt";
                break;
            case 61:
                fileName = "file:///android_asset/information_of_insert/61.txt";
                break;
            case 62:
                fileName = "file:///android_asset/information_of_insert/62.txt";
                break;
            case 63:
                fileName = "file:///android_asset/information_of_insert/63.txt";
                break;
            case 64:
                fileName = "file:///android_asset/information_of_insert/64.txt";
                break;
            case 65:
                fileName = "file:///android_asset/information_of_insert/65.txt";
                break;
            case 66:
                fileName = "file:///android_asset/information_of_insert/66.txt";
                break;
            case 67:
                fileName = "file:///android_asset/information_of_insert/67.txt";
                break;
        }
        //获取文本目录
        String actualFilename = fileName.split("file:///android_asset/")[1];
        // actualFilename is the path after the asset URI prefix, for example
        // information_of_insert/5.txt, because AssetManager.open expects a path relative to the
        // assets folder.
        Log.i("Constraints", "Reading labels from: " + actualFilename);
        BufferedReader br = null;
        // Acts only as a first-line flag: it is 0 for the first line read and 1 after that.
        int jishu=0;
        try {
            // open throws IOException when the asset is missing, and the catch below turns that
            // into a RuntimeException that ends onCreate.
            br = new BufferedReader(new InputStreamReader(getAssets().open(actualFilename)));
            String line;
            while ((line = br.readLine()) != null) {
                //第一行只保留括号前的部分
                if (jishu==0){
                    // The argument is a regex, so the parenthesis is escaped; "Name(extra)"
                    // becomes "Name", and a line with no parenthesis is kept whole.
                    String[] guoduquchudiyipaixinxi=line.split("\\(");
                    guodu.add(guoduquchudiyipaixinxi[0]); jishu=jishu+1;
                }else
                guodu.add(line);
            }
            br.close();
        } catch (IOException e) {
            // The IOException is wrapped unchecked so the failure propagates out of onCreate with
            // its cause attached.
            throw new RuntimeException("Problem reading label file!", e);
        }
        //最后四行是各段的行数
        List<String[]> jieguo=new ArrayList<String[]>();
        for (int i =4,j=0 ;i >0;i--){
            // A count line that is not a plain integer throws NumberFormatException here.
            String[] guodua=new String[Integer.parseInt(guodu.get(guodu.size() -i))];
            // j is not reset between sections, so each section starts right where the previous one
            // ended.
            for (int a=0;a<guodua.length;a++,j++){
                guodua[a]=guodu.get(j);
            }
            // jieguo ends up with exactly four arrays, in file order.
            jieguo.add(guodua);
        }
        // Reused as the body text of each section and cleared after every row.
        String guodub="";
        // A fresh list, so each call builds the rows from scratch.
        insertinformation=new ArrayList<Listname>();
        // Each of the four sections becomes one row, with element 0 as its title and the remaining
        // elements as its body.
        for (int i=0;i< 4;i++){
            if(i==0){
                // Starts at 1 to skip the title. Lines are joined with '\n' and the last one gets
                // no newline, so ["T","a","b"] gives the body "a\nb". A section of only a title
                // gives an empty body.
                for (int j=1;j<jieguo.get(i).length;j++){
                    if (j!=jieguo.get(i).length-1){
                        // Adding the char '\n' to a String concatenates it as a character, so a
                        // line break is inserted.
                        guodub+=jieguo.get(i)[j]+'\n';
                    }else guodub+=jieguo.get(i)[j];
                }
                // Only the first section gets the constructor that also takes two drawables.
                Listname n1=null;
                // Case n passes drawables c(2n+1) and c(2n+2); for example, data 3 uses c7 and c8,
                // and data 67 uses c135 and c136.
                switch (data) {
                    case 0:
                        n1 = new Listname(jieguo.get(i)[0], R.drawable.c1, R.drawable.c2, guodub);break;
                    case 1:
                        n1 = new Listname(jieguo.get(i)[0], R.drawable.c3, R.drawable.c4, guodub);break;
                    case 2:
                        n1 = new Listname(jieguo.get(i)[0], R.drawable.c5, R.drawable.c6, guodub);break;
                    case 3:
                        n1 = new Listname(jieguo.get(i)[0], R.drawable.c7, R.drawable.c8, guodub);break;
                    case 4:
                        n1 = new Listname(jieguo.get(i)[0], R.drawable.c9, R.drawable.c10, guodub);break;
                    case 5:
                        n1 = new Listname(jieguo.get(i)[0], R.drawable.c11, R.drawable.c12, guodub);break;
                    case 6:
                        n1 = new Listname(jieguo.get(i)[0], R.drawable.c13, R.drawable.c14, guodub);break;
                    case 7:
                        n1 = new Listname(jieguo.get(i)[0], R.drawable.c15, R.drawable.c16, guodub);break;
                    case 8:
                        n1 = new Listname(jieguo.get(i)[0], R.drawable.c17, R.drawable.c18, guodub);break;
                    case 9:
                        n1 = new Listname(jieguo.get(i)[0], R.drawable.c19, R.drawable.c20, guodub);break;
                    case 10:
                        n1 = new Listname(jieguo.get(i)[0], R.drawable.c21, R.drawable.c22, guodub);break;
                    case 11:
                        n1 = new Listname(jieguo.get(i)[0], R.drawable.c23, R.drawable.c24, guodub);break;
                    case 12:
                        n1 = new Listname(jieguo.get(i)[0], R.drawable.c25, R.drawable.c26, guodub);break;
                    case 13:
                        n1 = new Listname(jieguo.get(i)[0], R.drawable.c27, R.drawable.c28, guodub);break;
                    case 14:
                        n1 = new Listname(jieguo.get(i)[0], R.drawable.c29, R.drawable.c30, guodub);break;
                    case 15:
                        n1 = new Listname(jieguo.get(i)[0], R.drawable.c31, R.drawable.c32, guodub);break;
                    case 16:
                        n1 = new Listname(jieguo.get(i)[0], R.drawable.c33, R.drawable.c34, guodub);break;
                    case 17:
                        n1 = new Listname(jieguo.get(i)[0], R.drawable.c35, R.drawable.c36, guodub);break;
                    case 18:
                        n1 = new Listname(jieguo.get(i)[0], R.drawable.c37, R.drawable.c38, guodub);break;
                    case 19:
                        n1 = new Listname(jieguo.get(i)[0], R.drawable.c39, R.drawable.c40, guodub);break;
                    case 20:
                        n1 = new Listname(jieguo.get(i)[0], R.drawable.c41, R.drawable.c42, guodub);break;
                    case 21:
                        n1 = new Listname(jieguo.get(i)[0], R.drawable.c43, R.drawable.c44, guodub);break;
                    case 22:
                        n1 = new Listname(jieguo.get(i)[0], R.drawable.c45, R.drawable.c46, guodub); break;
                    case 23:
                        n1 = new Listname(jieguo.get(i)[0], R.drawable.c47, R.drawable.c48, guodub); break;
                    case 24:
                        n1 = new Listname(jieguo.get(i)[0], R.drawable.c49, R.drawable.c50, guodub); break;
                    case 25:
                        n1 = new Listname(jieguo.get(i)[0], R.drawable.c51, R.drawable.c52, guodub); break;
                    case 26:
                        n1 = new Listname(jieguo.get(i)[0], R.drawable.c53, R.drawable.c54, guodub); break;
                    case 27:
                        n1 = new Listname(jieguo.get(i)[0], R.drawable.c55, R.drawable.c56, guodub); break;
                    case 28:
                        n1 = new Listname(jieguo.get(i)[0], R.drawable.c57, R.drawable.c58, guodub); break;
                    case 29:
                        n1 = new Listname(jieguo.get(i)[0], R.drawable.c59, R.drawable.c60, guodub); break;
                    case 30:
                        n1 = new Listname(jieguo.get(i)[0], R.drawable.c61, R.drawable.c62, guodub); break;
                    case 31:
                        n1 = new Listname(jieguo.get(i)[0], R.drawable.c63, R.drawable.c64, guodub); break;
                    case 32:
                        n1 = new Listname(jieguo.get(i)[0], R.drawable.c65, R.drawable.c66, guodub); break;
                    case 33:
                        n1 = new Listname(jieguo.get(i)[0], R.drawable.c67, R.drawable.c68, guodub); break;
                    case 34:
                        n1 = new Listname(jieguo.get(i)[0], R.drawable.c69, R.drawable.c70, guodub); break;
                    case 35:
                        n1 = new Listname(jieguo.get(i)[0], R.drawable.c71, R.drawable.c72, guodub); break;
                    case 36:
                        n1 = new Listname(jieguo.get(i)[0], R.drawable.c73, R.drawable.c74, guodub); break;
                    case 37:
                        n1 = new Listname(jieguo.get(i)[0], R.drawable.c75, R.drawable.c76, guodub); break;
                    case 38:
                        n1 = new Listname(jieguo.get(i)[0], R.drawable.c77, R.drawable.c78, guodub); break;
                    case 39:
                        n1 = new Listname(jieguo.get(i)[0], R.drawable.c79, R.drawable.c80, guodub); break;
                    case 40:
                        n1 = new Listname(jieguo.get(i)[0], R.drawable.c81, R.drawable.c82, guodub); break;
                    case 41:
                        n1 = new Listname(jieguo.get(i)[0], R.drawable.c83, R.drawable.c84, guodub); break;
                    case 42:
                        n1 = new Listname(jieguo.get(i)[0], R.drawable.c85, R.drawable.c86, guodub); break;
                    case 43:
                        n1 = new Listname(jieguo.get(i)[0], R.drawable.c87, R.drawable.c88, guodub); break;
                    case 44:
                        n1 = new Listname(jieguo.get(i)[0], R.drawable.c89, R.drawable.c90, guodub); break;
                    case 45:
                        n1 = new Listname(jieguo.get(i)[0], R.drawable.c91, R.drawable.c92, guodub); break;
                    case 46:
                        n1 = new Listname(jieguo.get(i)[0], R.drawable.c93, R.drawable.c94, guodub); break;
                    case 47:
                        n1 = new Listname(jieguo.get(i)[0], R.drawable.c95, R.drawable.c96, guodub); break;
                    case 48:
                        n1 = new Listname(jieguo.get(i)[0], R.drawable.c97, R.drawable.c98, guodub); break;
                    case 49:
                        n1 = new Listname(jieguo.get(i)[0], R.drawable.c99, R.drawable.c100, guodub); break;
                    case 50:
                        n1 = new Listname(jieguo.get(i)[0], R.drawable.c101, R.drawable.c102, guodub); break;
                    case 51:
                        n1 = new Listname(jieguo.get(i)[0], R.drawable.c103, R.drawable.c104, guodub); break;
                    case 52:
                        n1 = new Listname(jieguo.get(i)[0], R.drawable.c105, R.drawable.c106, guodub); break;
                    case 53:
                        n1 = new Listname(jieguo.get(i)[0], R.drawable.c107, R.drawable.c108, guodub); break;
                    case 54:
                        n1 = new Listname(jieguo.get(i)[0], R.drawable.c109, R.drawable.c110, guodub); break;
                    case 55:
                        n1 = new Listname(jieguo.get(i)[0], R.drawable.c111, R.drawable.c112, guodub); break;
                    case 56:
                        n1 = new Listname(jieguo.get(i)[0], R.drawable.c113, R.drawable.c114, guodub); break;
                    case 57:
                        n1 = new Listname(jieguo.get(i)[0], R.drawable.c115, R.drawable.c116, guodub); break;
                    case 58:
                        n1 = new Listname(jieguo.get(i)[0], R.drawable.c117, R.drawable.c118, guodub); break;
                    case 59:
                        n1 = new Listname(jieguo.get(i)[0], R.drawable.c119, R.drawable.c120, guodub); break;
                    case 60:
                        n1 = new Listname(jieguo.get(i)[0], R.drawable.c121, R.drawable.c122, guodub); break;
                    case 61:
                        n1 = new Listname(jieguo.get(i)[0], R.drawable.c123, R.drawable.c124, guodub); break;
                    case 62:
                        n1 = new Listname(jieguo.get(i)[0], R.drawable.c125, R.drawable.c126, guodub); break;
                    case 63:
                        n1 = new Listname(jieguo.get(i)[0], R.drawable.c127, R.drawable.c128, guodub); break;
                    case 64:
                        n1 = new Listname(jieguo.get(i)[0], R.drawable.c129, R.drawable.c130, guodub); break;
                    case 65:
                        n1 = new Listname(jieguo.get(i)[0], R.drawable.c131, R.drawable.c132, guodub); break;
                    case 66:
                        n1 = new Listname(jieguo.get(i)[0], R.drawable.c133, R.drawable.c134, guodub); break;
                    case 67:
                        n1 = new Listname(jieguo.get(i)[0], R.drawable.c135, R.drawable.c136, guodub); break;
                }
                // The first row added always comes from the first section.
                insertinformation.add(n1);
            }else {
                // Same joining as for the first section, for sections 1 to 3.
                for (int j=1;j<jieguo.get(i).length;j++){
                    if (j!=jieguo.get(i).length-1){
                        guodub+=jieguo.get(i)[j]+'\n';
                    }else guodub+=jieguo.get(i)[j];
                }
                // Sections 1 to 3 use the constructor that starts with the int 1 and takes no
                // drawables.
                Listname n2 =new Listname(1,jieguo.get(i)[0],guodub);
                insertinformation.add(n2);
            }
            // Cleared so the next section's body does not carry text over from this one.
            guodub="";
        }
        // Holds every line of link.txt; entries are picked by position below.
        List<String> wangzhi=new ArrayList<String>();
        // Same asset URI form as above, so the same prefix split applies.
        fileName="file:///android_asset/link.txt";
        //获取文本目录
        actualFilename = fileName.split("file:///android_asset/")[1];
        Log.i("Constraints", "Reading labels from: " + actualFilename);
        try {
            // br is reused for the second file; a failure here is wrapped the same way as for the
            // first file.
            br = new BufferedReader(new InputStreamReader(getAssets().open(actualFilename)));
            String line;
            while ((line = br.readLine()) != null) {
                wangzhi.add(line);
            }
            br.close();
        } catch (IOException e) {
            throw new RuntimeException("Problem reading label file!", e);
        }
        Listname n2 =new Listname("驱虫药品推荐："+wangzhi.get(data*2),wangzhi.get(data*2+1)+'\n',1);
        // The link row is always added last, giving five rows in total.
        insertinformation.add(n2);
    }
}
