/*
 * Drives the picture identification flow under Robolectric and checks what it shows, saves and
 * mails. identify() opens the Identify tab from StyleActivity, answers the image picker with a
 * local PNG, and returns once the result RecyclerView has an adapter. The tests then read the
 * static MainActivity fields dataguodu and tongyongbitmap that this flow fills. card() forces a
 * layout so that single view holders exist before they are read or clicked. Other tests build
 * clicklistActivity and HorAdapter directly, and the mail test runs a local GreenMail SMTP server
 * whose address reaches the code through plant.smtp.* system properties that are cleared
 * afterwards.
 */
package com.kk.android.plant;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.*;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.kk.android.plant.Activity.*;
import com.kk.android.plant.Activity.Mybottomtabbar.StyleActivity;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.*;
import java.util.stream.Collectors;

import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.internet.MimeMessage;

/**
 * server and await are inherited from the base class; the tests rely on server.requests() listing
 * received requests as method-and-path strings such as "POST /discern/identify".
 */
@RunWith(RobolectricTestRunner.class)
public class IdentifyTest extends StandInTestBase {
    /** Opens the Identify tab, picks stubs/data/images/p1.png, waits for the cards. */
    private MainActivity identify() throws Exception {
        // The Identify tab belongs to StyleActivity, so the flow starts there. MainActivity is
        // then built from the intent that the tab click recorded, which keeps any extras the tab
        // put on it.
        StyleActivity style = Robolectric.buildActivity(StyleActivity.class).setup().get();
        style.findViewById(R.id.tab_identify).performClick();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, shadowOf(style).getNextStartedActivity()).setup().get();
        activity.findViewById(R.id.btn_pick).performClick();
        // Clicking btn_pick must start a GET_CONTENT picker for any image type. The recorded
        // request keeps its request code, so receiveResult routes the answer back to the
        // activity's result handling.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        // An absolute file URI lets the activity read the picture straight from the stubs folder
        // in the working directory.
        Uri photo = Uri.fromFile(new File("stubs/data/images/p1.png").getAbsoluteFile());
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
        RecyclerView cards = activity.findViewById(R.id.recyclerview);
        // Identification completes asynchronously, so the adapter appearing is the signal that the
        // result cards exist; without this wait the callers would read empty results.
        await(() -> cards.getAdapter() != null);
        return activity;
    }

    /**
     * Robolectric does not lay out views on its own. The list is therefore scrolled to the
     * position, then measured and laid out at a fixed 1080x900 px. Without this,
     * findViewHolderForAdapterPosition returns null and the .itemView access throws.
     */
    private static View card(MainActivity activity, int position) {
        RecyclerView cards = activity.findViewById(R.id.recyclerview);
        cards.scrollToPosition(position);
        int exactly = View.MeasureSpec.EXACTLY;
        cards.measure(View.MeasureSpec.makeMeasureSpec(1080, exactly), View.MeasureSpec.makeMeasureSpec(900, exactly));
        cards.layout(0, 0, 1080, 900);
        return cards.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void pickedPhotoIsIdentifiedShownAndSaved() throws Exception {
        MainActivity activity = identify();
        assertTrue(server.requests().contains("POST /discern/identify"));
        // dataguodu is filled by the identify flow and must hold nine entries. Index 3 is a row
        // number into labels.txt, and that line must equal index 4: if results[3] is "12",
        // results[4] must equal the thirteenth line, because rows count from 0.
        String[] results = MainActivity.dataguodu;
        assertEquals(9, results.length);
        List<String> labels = new BufferedReader(new InputStreamReader(activity.getAssets().open("labels.txt"), "UTF-8"))
                .lines().collect(Collectors.toList());
        assertEquals(labels.get(Integer.parseInt(results[3])), results[4]);
        // Four cards are expected, and the last one, at position 3, is the expert identification
        // card checked by name here and clicked in the mail test.
        assertEquals(4, ((RecyclerView) activity.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
        assertEquals("专家识别", ((TextView) card(activity, 3).findViewById(R.id.fruit_name)).getText().toString());
        // The shared bitmap must keep the picked file's own width, so the picture is not scaled on
        // the way in.
        assertEquals(javax.imageio.ImageIO.read(new File("stubs/data/images/p1.png")).getWidth(), MainActivity.tongyongbitmap.getWidth());
        // The flow writes a copy for mailing and appends a record line of the form "<yyyy-MM-dd>
        // <path>". The last line is the newest, and its picture file must sit in the record folder
        // and be non-empty.
        File root = Environment.getExternalStorageDirectory();
        assertTrue(new File(root, "eamilpicture.jpg").length() > 0);
        List<String> record = Files.readAllLines(new File(root, "DCIM/pests_picturesuolye/pests_picturejilv.txt").toPath());
        String[] last = record.get(record.size() - 1).split(" ");
        assertTrue(last[0].matches("\\d{4}-\\d{2}-\\d{2}"));
        assertEquals(new File(root, "DCIM/pests_picturesuolye"), new File(last[1]).getParentFile());
        assertTrue(new File(last[1]).length() > 0);
    }

    @Test
    public void resultCardOpensDetailOfTopResult() throws Exception {
        MainActivity activity = identify();
        // Tapping the card at position 1 must open the detail screen with the first result entry,
        // dataguodu[0], as its "id" extra.
        card(activity, 1).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(clicklistActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(MainActivity.dataguodu[0], next.getStringExtra("id"));
    }

    @Test
    public void detailShowsSectionsImagesAndLinkAndGoesBack() {
        // The detail screen is built straight from an intent with id "5", with no identification
        // run first, so it only depends on that extra.
        clicklistActivity detail = Robolectric.buildActivity(clicklistActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), clicklistActivity.class).putExtra("id", "5")).setup().get();
        ListView list = detail.findViewById(R.id.listcontent);
        // Five rows are expected. Row 0 shows the name and two pictures, and row 4 carries the
        // link text, which ends in a newline.
        assertEquals(5, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("刺蛾幼虫", ((TextView) first.findViewById(R.id.textView6)).getText().toString());
        // getCreatedFromResId tells which drawable resource each ImageView was built from, so for
        // id 5 the header row must show c11 and c12.
        assertEquals(R.drawable.c11, shadowOf(((ImageView) first.findViewById(R.id.imageView)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.c12, shadowOf(((ImageView) first.findViewById(R.id.imageView2)).getDrawable()).getCreatedFromResId());
        View link = list.getAdapter().getView(4, null, list);
        assertEquals("https://example.com/pest/5\n", ((TextView) link.findViewById(R.id.textView8)).getText().toString());
        // button2 is the back button: it must finish the activity.
        detail.findViewById(R.id.button2).performClick();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void detailFilesSplitIntoFourSections() {
        // Several ids are sampled so that every detail file's parsing is checked, not just one.
        // create() alone is enough because only adapter items are read, not laid-out views.
        for (int id : new int[]{0, 5, 17, 33, 48, 67}) {
            clicklistActivity detail = Robolectric.buildActivity(clicklistActivity.class,
                    new Intent().putExtra("id", String.valueOf(id))).create().get();
            ListView list = detail.findViewById(R.id.listcontent);
            // The header name must be cut before any "(" part, and the header's percent field
            // holds the category line built from that shortened name.
            Listname head = (Listname) list.getAdapter().getItem(0);
            assertFalse(head.getName().contains("("));
            assertEquals("类别：" + head.getName() + "（示例）", head.getPercent());
            assertEquals("形态特征", ((Listname) list.getAdapter().getItem(1)).getName1());
            // Item 3 is the treatment section, whose text is built from the header name. Item 4 is
            // the medicine line, which ends with the id.
            Listname cure = (Listname) list.getAdapter().getItem(3);
            assertEquals("防治方法", cure.getName1());
            assertEquals("示例说明：" + head.getName() + "的防治。\n示例说明：可参考下方链接。", cure.getPercent());
            assertEquals("驱虫药品推荐：示例药品" + id, ((Listname) list.getAdapter().getItem(4)).getName());
        }
    }

    @Test
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void cardNamesWarnOnlyForListedPests() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        // The adapter is built with a null second argument and three entries: a pest that triggers
        // the warning, one that does not, and the expert entry made with the three-argument
        // constructor and an empty percent.
        HorAdapter adapter = new HorAdapter(context, null, new ArrayList<>(Arrays.asList(
                new Listname("刺蛾幼虫(Limacodidae larva)", R.drawable.c11, R.drawable.c12, "50%"),
                new Listname("害虫7(Pest 7)", R.drawable.c15, R.drawable.c16, "30%"),
                new Listname("专家识别", R.drawable.head, ""))));
        // Each holder is created and bound by hand, without a RecyclerView, so the views for every
        // position can be checked. The raw cast lets onCreateViewHolder and onBindViewHolder be
        // called without naming the holder type.
        View[] views = new View[3];
        for (int i = 0; i < 3; i++) {
            RecyclerView.ViewHolder holder = ((RecyclerView.Adapter) adapter).onCreateViewHolder(new FrameLayout(context), 0);
            ((RecyclerView.Adapter) adapter).onBindViewHolder(holder, i);
            views[i] = holder.itemView;
        }
        // For the warned pest, the name is split at "(" into two CRLF-separated lines and a
        // warning line is appended. The Spanned text must carry a ForegroundColorSpan of
        // 0xFFFFCC00. Row 1 shows the same split with no warning.
        CharSequence warned = ((TextView) views[0].findViewById(R.id.fruit_name)).getText();
        assertEquals("刺蛾幼虫\r\n(Limacodidae larva)\r\n危险：此虫可能对人体有害，请亲注意不要触摸!", warned.toString());
        ForegroundColorSpan[] yellow = ((Spanned) warned).getSpans(0, warned.length(), ForegroundColorSpan.class);
        assertEquals(0xFFFFCC00, yellow[0].getForegroundColor());
        assertEquals("害虫7\r\n(Pest 7)", ((TextView) views[1].findViewById(R.id.fruit_name)).getText().toString());
        assertEquals("50%", ((TextView) views[0].findViewById(R.id.percent)).getText().toString());
        // textView is shown only on the expert card, and textView5 is hidden there.
        assertEquals(View.VISIBLE, views[2].findViewById(R.id.textView).getVisibility());
        assertEquals(View.INVISIBLE, views[1].findViewById(R.id.textView).getVisibility());
        assertEquals(View.INVISIBLE, views[2].findViewById(R.id.textView5).getVisibility());
        // formatToSepara groups digits in threes and rounds decimals to whole numbers: "1234567"
        // gives "1,234,567" and "12.6" gives "13". The non-numeric sample comes back unchanged.
        assertEquals("1,234,567", adapter.formatToSepara("1234567"));
        assertEquals("13", adapter.formatToSepara("12.6"));
        assertEquals("刺蛾幼虫", adapter.formatToSepara("刺蛾幼虫"));
    }

    @Test
    public void expertCardMailsFeedbackWithPicture() throws Exception {
        // Binding port 0 lets the system choose a free port. It is closed at once so that
        // GreenMail can bind the same number.
        ServerSocket free = new ServerSocket(0);
        int port = free.getLocalPort();
        free.close();
        GreenMail mail = new GreenMail(new ServerSetup(port, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
        mail.start();
        mail.setUser("plant@localhost", "secret");
        // These plant.smtp.* properties point mail sending at the local server with plain SMTP and
        // the account just created. They are set before identify() runs.
        String[][] smtp = {{"host", "127.0.0.1"}, {"port", "" + port}, {"ssl", "false"}, {"user", "plant@localhost"}, {"password", "secret"}};
        for (String[] kv : smtp) System.setProperty("plant.smtp." + kv[0], kv[1]);
        try {
            MainActivity activity = identify();
            card(activity, 3).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The feedback dialog's text must start with the second result entry followed by "-".
            assertTrue(((TextView) dialog.findViewById(R.id.textView9)).getText().toString().startsWith(MainActivity.dataguodu[1] + "-"));
            EditText note = dialog.findViewById(R.id.et_note);
            // An empty note must be refused with a toast; only after that is a real note sent. The
            // inbox check later therefore also shows that the empty attempt sent nothing.
            note.setText("");
            dialog.findViewById(R.id.btn_send).performClick();
            assertEquals("发送失败！内容不能为空", ShadowToast.getTextOfLatestToast());
            note.setText("识别有误");
            dialog.findViewById(R.id.btn_send).performClick();
            // Sending does not finish within the click, so the test waits up to 10 s for exactly
            // one incoming message.
            assertTrue(mail.waitForIncomingEmail(10000, 1));
            MimeMessage received = mail.getReceivedMessages()[0];
            assertEquals("园林医生-信息反馈", received.getSubject());
            List<Part> parts = new ArrayList<>();
            collect(received, parts);
            byte[] picture = Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "eamilpicture.jpg").toPath());
            boolean text = false, html = false, inline = false, attached = false;
            // The message must hold a plain-text part equal to the note, an HTML part embedding
            // the picture by cid, a part with the matching Content-ID, and an attachment whose
            // bytes equal the saved eamilpicture.jpg.
            for (Part p : parts) {
                text |= p.isMimeType("text/plain") && "识别有误".equals(p.getContent());
                html |= p.isMimeType("text/html") && ((String) p.getContent()).contains("<img src='cid:eamilpicture.jpg'/>");
                inline |= Arrays.equals(new String[]{"<eamilpicture.jpg>"}, p.getHeader("Content-ID"));
                attached |= Part.ATTACHMENT.equals(p.getDisposition()) && "eamilpicture.jpg".equals(p.getFileName())
                        && Arrays.equals(picture, p.getInputStream().readAllBytes());
            }
            assertArrayEquals(new boolean[]{true, true, true, true}, new boolean[]{text, html, inline, attached});
            // each message's SendEmail uses one shared pool, so idle pool threads don't pile up
            assertSame(ReflectionHelpers.getField(new SendEmail("a"), "executorService"),
                    ReflectionHelpers.getField(new SendEmail("b"), "executorService"));
        } finally {
            // This runs even when an assertion fails, so neither the properties nor the mail
            // server leak into later tests.
            for (String[] kv : smtp) System.clearProperty("plant.smtp." + kv[0]);
            mail.stop();
        }
    }

    /**
     * Depth-first, with each parent before its children: every part is added, and if its content
     * is a Multipart, each body part is visited in turn. A single-part message yields a list of
     * one.
     */
    private static void collect(Part part, List<Part> parts) throws Exception {
        parts.add(part);
        if (part.getContent() instanceof Multipart) {
            Multipart multi = (Multipart) part.getContent();
            for (int i = 0; i < multi.getCount(); i++) collect(multi.getBodyPart(i), parts);
        }
    }
}
