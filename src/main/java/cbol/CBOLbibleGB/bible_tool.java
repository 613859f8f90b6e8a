/*
 * Converts Bible data between the forms the app needs. It turns JSON replies into verse and
 * version_data arrays, and turns inline markup in verse text into HTML links and styled spans. It
 * also turns reference strings into SQLite lookups rendered as an HTML table. proc_ref is the hub:
 * it parses each reference, picks a database through static state held in CBOLbibleActivity
 * (version1, version2, bible_data, db, db1, db2, stronged), and passes each row's text through
 * proc_Strong and to_utf. de1 and de2 map morphology codes to labels taken from CBOLbibleActivity
 * arrays, and the two AES helpers wrap the JDK Cipher in CBC mode with PKCS5 padding.
 */
package cbol.CBOLbibleGB;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

public class bible_tool {
    /**
     * Holds the same array reference as CBOLbibleActivity.chineses, read once when this class is
     * first loaded; link_ref and proc_ref match book names against it by index.
     */
    static String[] CHINESES = CBOLbibleActivity.chineses;
    /**
     * Short codes for the 66 books of the Bible in canonical order; proc_ref matches them as
     * prefixes of a reference, so index i is the book whose main.id is i+1.
     */
    static String[] SENGS = new String[] {"Ge","Ex","Le","Nu","De","Jos","Jud","Ru","1Sa","2Sa","1Ki","2Ki","1Ch","2Ch","Ezr","Ne","Es","Job","Ps","Pr","Ec","So","Isa","Jer","La","Eze","Da","Ho","Joe","Am","Ob","Jon","Mic","Na","Hab","Zep","Hag","Zec","Mal","Mt","Mr","Lu","Joh","Ac","Ro","1Co","2Co","Ga","Eph","Php","Col","1Th","2Th","1Ti","2Ti","Tit","Phm","Heb","Jas","1Pe","2Pe","1Jo","2Jo","3Jo","Jude","Re"};
    /**
     * Display abbreviations in the same 66-book order as SENGS; proc_ref writes ENGS[book] into
     * the par() links, and link_ref accepts these names as its from argument.
     */
    static String[] ENGS = {"Gen","Ex","Lev","Num","Deut","Josh","Judg","Ruth","1 Sam","2 Sam","1 Kin","2 Kin","1 Chr","2 Chr","Ezra","Neh","Esth","Job","Ps","Prov","Eccl","Song","Is","Jer","Lam","Ezek","Dan","Hos","Joel","Amos","Obad","Jon","Mic","Nah","Hab","Zeph","Hag","Zech","Mal","Matt","Mark","Luke","John","Acts","Rom","1 Cor","2 Cor","Gal","Eph","Phil","Col","1 Thess","2 Thess","1 Tim","2 Tim","Titus","Philem","Heb","James","1 Pet","2 Pet","1 John","2 John","3 John","Jude","Rev"};
    static String errmsg="";
    /**
     * Builds one verse per record from a JSON reply shaped as {status, record_count,
     * record:[{engs, chap, sec, bible_text}]}. It returns null for a status other than "success",
     * for a count of zero or less, and for any parse failure.
     */
    public static verse[] parse_net_verse(String bible_verses){
        try {
            verse[] bible_current;
            //初始化json数据对象
            JSONObject jobj_bible = new JSONObject(bible_verses);
            //取状态
            String status = jobj_bible.getString("status");
            //成功,则继续
            if(!status.equals("success")){
                return null;
            }
            //取出数据数目
            int rec_total = jobj_bible.getInt("record_count");
            //新建数组
            if(rec_total<=0){
                // An empty reply yields null rather than a zero-length array, so callers see the
                // same result as for a failed reply.
                return null;
            }
            JSONArray jary_record = jobj_bible.getJSONArray("record");
            // The array is sized from record_count, not from the JSON array's length; if the array
            // holds fewer entries, getJSONObject throws and the catch returns null.
            bible_current = new verse[rec_total];
            JSONObject jobj_record;
            //逐条处理
            for(int i=0;i<rec_total;i++){
                //取出数据
                jobj_record = jary_record.getJSONObject(i);
                bible_current[i]=new verse();
                bible_current[i].engs = jobj_record.getString("engs");
                bible_current[i].chap = jobj_record.getInt("chap");
                bible_current[i].sec = jobj_record.getInt("sec");
                bible_current[i].txt = jobj_record.getString("bible_text");
            }
            return bible_current;
        }catch(Exception je){
            // Any missing key, wrong type or malformed JSON ends here, so a partly filled array is
            // never returned.
            return null;
        }
	}
    /**
     * Parses the version list reply into version_data entries and, as a side effect, stores the
     * reply's "parsing" and "comment" values into CBOLbibleActivity. It returns null on a
     * non-success status, a count of zero or less, or any JSON error.
     */
    public static version_data[] get_valid_book(String books){
        //版本

        try{
            version_data[] version_current;
            //初始化json数据对象
            JSONObject jobj_version = new JSONObject(books);
            //取状态
            String status = jobj_version.getString("status");
            //成功,则继续
            if(!status.equals("success")){
                return null;
            }
            //取出数据数目
            int rec_total = jobj_version.getInt("record_count");
            //新建数组
            if(rec_total<=0){
                return null;
            }
            //要用到的数据
            CBOLbibleActivity.parsing_version=  jobj_version.getString("parsing");
            CBOLbibleActivity.comment_version=  jobj_version.getString("comment");



            JSONArray jary_record = jobj_version.getJSONArray("record");
            version_current = new version_data[rec_total];
            JSONObject jobj_record;
            //逐条处理
            for(int i=0;i<rec_total;i++){
                //取出数据
                jobj_record = jary_record.getJSONObject(i);
                version_current[i]=new version_data();
                //放入版本-短名
                version_current[i].book = jobj_record.getString("book");
                // Only the "unv" version counts as downloaded from the start; proc_ref reads that
                // version straight from CBOLbibleActivity.db instead of opening a separate file.
                if(version_current[i].book.equals("unv")){
                    version_current[i].downloaded=1;
                }else{
                    version_current[i].downloaded=0;
                }
                //中文名称
                version_current[i].cname = jobj_record.getString("cname");
                //转换格式
                version_current[i].proc = jobj_record.getInt("proc");
                //有无原文
                version_current[i].strong = jobj_record.getInt("strong");
                // 新约缺
                version_current[i].ntonly = jobj_record.getInt("ntonly");
                //旧约缺
                version_current[i].otonly = jobj_record.getInt("otonly");
                //可否下载
                if(jobj_record.getInt("candownload")==1){
                    // Only a candownload value of exactly 1 enables download; 0, 2 or any other
                    // number leaves it false.
                    version_current[i].can_download=true;
                }else{
                    version_current[i].can_download=false;
                }
                //版本号
                version_current[i].nversion = jobj_record.getString("version");
            }
            return version_current;
        }catch(Exception je){
            return null;
        }
    }
    /**
     * Replaces each "#ref|" span in txt with an anchor whose click calls web_call.ref with the
     * reference text and the numeric book index from. Any exception gives an empty string.
     */
    public static String link_ref(String txt,int from){
        try {
            //重新设定用变量
            String s1 = txt;
            StringBuffer sb1 = new StringBuffer(s1);
            int st=sb1.indexOf("#");
            int end=sb1.indexOf("|");
            // Each pass searches again from the start of the buffer. The loop stops once the first
            // remaining '|' lies before the first remaining '#', so any pair after such a stray
            // bar stays as plain text.
            while(st>=0&&end>=0&&end>st){
                String tmp=sb1.substring(st+1,end);
                // Example: "see #Ge 1:1| now" with from 3 becomes "see <a
                // href=\"javascript:window.web_call.ref('Ge 1:1',3);\">Ge 1:1</a> now".
                sb1.replace(st,end+1,"<a href=\"javascript:window.web_call.ref('" + tmp + "'," + from + ");\">" + tmp + "</a>");
                st=sb1.indexOf("#");
                end=sb1.indexOf("|");
            }
            return sb1.toString();
        } catch (Exception e) {
            return "";
        }
    }
    /**
     * Resolves the book name from to an index, looking first in ENGS and then in CHINESES, and
     * delegates to the int overload. An unknown name returns an error string instead of the text.
     */
    public static String link_ref(String txt,String from){
        int index = -1;
        // No break, so if several entries matched, the last one would win; each ENGS entry is
        // distinct.
        for(int i=0;i<ENGS.length;i++){
            if(from.equals(ENGS[i])){
                index=i;
            }
        }
        if(index<0){
            // This loop runs downward, so with duplicates the lowest matching index would be kept.
            for(int i=CHINESES.length-1;i>=0;i--){
                if(from.equals(CHINESES[i])){
                    index=i;
                }
            }
        }
        if(index<0){
            return "Can not find:"+from;
        }
        // Texts longer than 14096 characters are returned unchanged, without any links.
        if(txt.length()<=14096) {
            return link_ref(txt, index);
        }else{
            return txt;
        }

    }

    /**
     * Wraps every span between the markers "12" and "21" in a font element of class g2 inside
     * nobr, escaping the inner text. Example: "ab12x<y21c" becomes "ab<font
     * class=\"g2\"><nobr>x&lt;y</nobr></font>c".
     */
    public static String heb_par(String ss1){
        String s1 = ss1;
        int index1=s1.indexOf("12");

        while(index1>=0){//如果有希伯来文
            int index2=s1.indexOf("21");
            // indexOf("21") searches from the start of the string, so a "21" standing before the
            // opening marker, or a missing "21", sends the method down the error path.
            if(index2>index1&&index2>=0){
                //无后面的<的原文
                String sbegin=s1.substring(0, index1);
                // The markers and their two characters are dropped. Angle brackets become
                // entities, and '%' becomes "%25", so the text survives the later URL-style
                // escaping done elsewhere.
                String mtxt = s1.substring(index1+2, index2).replaceAll("<","&lt;").replaceAll(">","&gt;").replaceAll("%","%25");
                String send = s1.substring(index2+2);
                s1= sbegin+"<font class=\"g2\"><nobr>"+ mtxt +"</nobr></font>"+send;
                // The search restarts from the beginning of the rebuilt string, which no longer
                // holds the marker just consumed.
                index1=s1.indexOf("12");//更新希伯来文位置
            }else{
                // On error the whole original input comes back with a suffix, discarding any spans
                // already converted.
                return ss1+" decode Error!";
            }
        }
        return s1;
    }

    /**
     * Same conversion as heb_par, but for spans between "<!" and "!>", which become font class g1.
     * Example: "a<!xy!>b" becomes "a<font class=\"g1\"><nobr>xy</nobr></font>b".
     */
    public static String gk_par(String ss1){
        String s1 = ss1;
        int index1=s1.indexOf("<!");
        while(index1>=0){//如果有希腊文
            // An unclosed "<!" or a "!>" placed before it returns the original input plus " decode
            // Error!".
            int index2=s1.indexOf("!>");
            if(index2>index1&&index2>=0){
                //无后面的<的原文
                String sbegin=s1.substring(0, index1);
                String mtxt = s1.substring(index1+2, index2).replaceAll("<","&lt;").replaceAll(">","&gt;").replaceAll("%","%25");
                String send = s1.substring(index2+2);
                s1= sbegin+"<font class=\"g1\"><nobr>"+ mtxt +"</nobr></font>"+send;
                index1=s1.indexOf("<!");//更新位置
            }else{
                return ss1+" decode Error!";
            }
        }
        return s1;
    }
    public static String to_utf(String s1){
        String to="";
        char[] charArray = s1.toCharArray();
        for(char c:charArray){
            to+="\\u"+String.format("%04X", Integer.valueOf(c));
        }
        return to;
    }
    /**
     * Turns a reference string into an HTML table of matching verses. book is the index to use
     * when a piece names no book. Pieces are separated by ';', and a book named in one piece
     * carries over to the ones after it.
     */
    public static String proc_ref(String txt,int book){
        //重新设定用变量
        String tmp=txt.trim();
        // Keeps only the text between the first '#' and the first '|'. A missing '#' starts at
        // index 0, and a missing '|' runs to the end. A '|' before the '#' fails with a "Fail:"
        // string.
        int x1 = tmp.indexOf('#');
        int x2 = tmp.indexOf('|');
        if(x1<0){
            x1=-1;
        }
        if(x2<0){
            x2=tmp.length();
        }
        if(x2>x1) {
            tmp = tmp.substring(x1+1,x2);
        }else{
            return "Fail:"+tmp;
        }

        //这里是执行 文本解析成查询
        String refs="<table border=\"0\">";
        // Example: "Ge 1:1;3:5" gives two pieces; the second has no book name, so it reuses the
        // Genesis index found in the first.
        String[] refy =tmp.split(";");
        String tmp2="";
        //版本处理
        String where="";
        // proc is declared outside the loop, so a piece read from the fallback database keeps the
        // proc value of an earlier piece, starting at 0.
        int proc=0;
        int chap = 0, sec = 0;
        for(int ii=0;ii<refy.length;ii++) {
            tmp2 = refy[ii];
            tmp2=tmp2.trim();
            int found = -1;
            //书名-中文
            for (int i = CHINESES.length - 1; i >= 0; i--) {//匹配最前面的部分
                if (tmp2.length() >= CHINESES[i].length() && tmp2.substring(0, CHINESES[i].length()).equals(CHINESES[i])) {
                    tmp2 = tmp2.substring(CHINESES[i].length());
                    found = i;
                }
            }
            //书名-英文
            if (found < 0) {
                // The downward order tries "Jude" (index 64) before "Jud" (index 6), so "Jude 3"
                // strips to " 3" and "Jud" no longer matches; "Jud 1:1" fails the first and
                // matches the second.
                for (int i = SENGS.length - 1; i >= 0; i--) {//匹配最前面的部分
                    if (tmp2.length() >= SENGS[i].length() && tmp2.substring(0, SENGS[i].length()).equals(SENGS[i])) {
                        tmp2 = tmp2.substring(SENGS[i].length());
                        found = i;
                    }
                }
            }
            // When no name matches, book keeps its previous value, which after the first query is
            // the book of the last row read.
            if (found >= 0) {
                book = found;
            }
            // Builds the SQL filter; main.id is the 1-based book number. Any NumberFormatException
            // or StringIndexOutOfBoundsException in the parsing below replaces the filter with
            // "1>3", which matches no rows.
            try {
                where = "main.id=" + (book + 1);
                //章节
                x1 = tmp2.indexOf(':');
                // With a colon, the part before it is the chapter; what follows is a verse range,
                // a verse list, or a range into another chapter.
                if (x1 >= 0) {
                    chap = Integer.parseInt(tmp2.substring(0, x1).trim());
                    tmp2 = tmp2.substring(x1 + 1);
                    x1 = tmp2.indexOf(':');

                    // Cross-chapter range: "3:16-4:2" gives from_id 3*1000+16=3016 and to_id
                    // 4*1000+2=4002, compared against chap*1000+sec, which assumes verse numbers
                    // stay below 1000.
                    if (x1 >= 0) {
                        x1 = tmp2.indexOf('-');
                        int from_id = chap * 1000 + Integer.parseInt(tmp2.substring(0, x1).trim());
                        where += " and A.chap*1000+A.sec>=" + from_id;
                        tmp2 = tmp2.substring(x1 + 1);
                        x1 = tmp2.indexOf(':');
                        chap = Integer.parseInt(tmp2.substring(0, x1).trim());
                        tmp2 = tmp2.substring(x1 + 1);

                        int to_id = chap * 1000 + Integer.parseInt(tmp2.trim());
                        where += " and A.chap*1000+A.sec<=" + to_id;
                    } else {
                        x1 = tmp2.indexOf('-');
                        if (x1 < 0) {
                            // Verse list: "3:16,18" gives "A.chap=3 and (1=3 or A.sec=16 or
                            // A.sec=18)". The false 1=3 lets every real term start with "or". A
                            // single verse "3:16" also goes this way.
                            String secs = "(1=3";
                            while (tmp2.indexOf(',') >= 0) {
                                x1 = tmp2.indexOf(',');
                                secs += " or A.sec=" + Integer.parseInt(tmp2.substring(0, x1).trim());
                                tmp2 = tmp2.substring(x1 + 1);
                            }
                            secs += " or A.sec=" + Integer.parseInt(tmp2.trim()) + ")";
                            where += " and A.chap=" + chap + " and " + secs;
                        } else {
                            // Same-chapter range: "3:16-18" gives chap 3 with sec between 16 and
                            // 18 inclusive.
                            int from_sec = Integer.parseInt(tmp2.substring(0, x1).trim());
                            tmp2 = tmp2.substring(x1 + 1);
                            where += " and A.chap=" + chap;
                            where += " and A.sec>=" + from_sec;
                            where += " and A.sec<=" + Integer.parseInt(tmp2.trim());
                        }
                    }
                } else if (tmp2.trim().length() > 0) {
                    // A bare number selects a whole chapter, and an empty remainder selects the
                    // whole book.
                    chap = Integer.parseInt(tmp2.trim());
                    where += " and A.chap=" + chap;
                }
            } catch (Exception e) {
                where = "1>3";
            }
            // The source is chosen in order: the first version if downloaded, else the second if
            // downloaded, else the built-in database.
            Cursor cur1=null;
            if (CBOLbibleActivity.version1 >= 0 && CBOLbibleActivity.bible_data[CBOLbibleActivity.version1].downloaded == 1) {
                if(CBOLbibleActivity.bible_data[CBOLbibleActivity.version1].book.equals("unv")){
                    // "unv" lives in the main database, so db1 just points at it. The open-check
                    // below is skipped, and db1 no longer refers to a separate file.
                    CBOLbibleActivity.db1=CBOLbibleActivity.db;
                }else {
                    if (CBOLbibleActivity.db1 == null || (!CBOLbibleActivity.db1.isOpen())) {
                        // The version file is opened once and cached in db1; it is reopened only
                        // when db1 is null or has been closed. The path is LOCAL_DIR + "bible_" +
                        // DB_PRE + book + ".db".
                        CBOLbibleActivity.db1 = SQLiteDatabase.openOrCreateDatabase(CBOLbibleActivity.LOCAL_DIR + "bible_" + CBOLbibleActivity.DB_PRE + CBOLbibleActivity.bible_data[CBOLbibleActivity.version1].book + ".db", null);
                    }
                }
                String ssql = "";
                // The "nstr"-prefixed table is read when stronged is 0 and the version has
                // Strong's data; in every other case the plain table named after the book is read.
                if (CBOLbibleActivity.stronged == 0 && CBOLbibleActivity.bible_data[CBOLbibleActivity.version1].strong == 1) {
                    ssql = "select main.chineses,A.chap,A.sec,A.txt,main.id from nstr" + CBOLbibleActivity.bible_data[CBOLbibleActivity.version1].book + " as A,main where A.engs=main.engs and " + where + " order by A.id asc";
                } else {
                    ssql = "select main.chineses,A.chap,A.sec,A.txt,main.id from " + CBOLbibleActivity.bible_data[CBOLbibleActivity.version1].book + " as A,main where A.engs=main.engs and " + where + " order by A.id asc";
                }
                cur1 = CBOLbibleActivity.db1.rawQuery(ssql, null);
                proc = CBOLbibleActivity.bible_data[CBOLbibleActivity.version1].proc;
            } else if (CBOLbibleActivity.version2 >= 0&& CBOLbibleActivity.bible_data[CBOLbibleActivity.version2].downloaded == 1) {
                // Mirrors the first-version branch for the second version, caching its connection
                // in db2.
                if(CBOLbibleActivity.bible_data[CBOLbibleActivity.version2].book.equals("unv")){
                    CBOLbibleActivity.db2=CBOLbibleActivity.db;
                }else {
                    if (CBOLbibleActivity.db2 == null || (!CBOLbibleActivity.db2.isOpen())) {
                        CBOLbibleActivity.db2 = SQLiteDatabase.openOrCreateDatabase(CBOLbibleActivity.LOCAL_DIR + "bible_" + CBOLbibleActivity.DB_PRE + CBOLbibleActivity.bible_data[CBOLbibleActivity.version2].book + ".db", null);
                    }
                }
                String ssql = "";
                if (CBOLbibleActivity.stronged == 0 && CBOLbibleActivity.bible_data[CBOLbibleActivity.version2].strong == 1) {
                    ssql = "select main.chineses,A.chap,A.sec,A.txt,main.id from nstr" + CBOLbibleActivity.bible_data[CBOLbibleActivity.version2].book + " as A,main where A.engs=main.engs and " + where + " order by A.id asc";
                } else {
                    ssql = "select main.chineses,A.chap,A.sec,A.txt,main.id from " + CBOLbibleActivity.bible_data[CBOLbibleActivity.version2].book + " as A,main where A.engs=main.engs and " + where + " order by A.id asc";
                }
                cur1 = CBOLbibleActivity.db2.rawQuery(ssql, null);
                proc = CBOLbibleActivity.bible_data[CBOLbibleActivity.version2].proc;
            } else {
                // Fallback on the main database. stronged 1 reads table unv; any other value reads
                // nstrunv.
                if (CBOLbibleActivity.stronged == 1) {
                    cur1 = CBOLbibleActivity.db.rawQuery("select main.chineses,A.chap,A.sec,A.txt,main.id from unv as A,main where A.engs=main.engs and " + where + " order by A.id asc", null);
                } else {
                    cur1 = CBOLbibleActivity.db.rawQuery("select main.chineses,A.chap,A.sec,A.txt,main.id from nstrunv as A,main where A.engs=main.engs and " + where + " order by A.id asc", null);
                }
            }
            // A query with no rows just closes its cursor, so that piece adds nothing to the
            // table.
            if (cur1.getCount() > 0) {
                cur1.moveToFirst();//开始，将指针移到第一条记录
                try {
                    int i = 0;
                    while (i < cur1.getCount()) {
                        chap = cur1.getInt(1);
                        sec = cur1.getInt(2);
                        // main.id is 1-based, so subtracting 1 gives the ENGS index; this also
                        // changes book for later pieces that name no book.
                        book = cur1.getInt(4) - 1;//书卷序号
                        // First cell: book name plus chapter:verse, with two links calling
                        // web_call.par using a last argument of 0 (labelled msg_orig) or 1
                        // (labelled msg_comm).
                        refs += "<tr><td>" + cur1.getString(0).trim() + " " + chap + ":" + sec + "<br/>" + "<nobr><a href=\"javascript:window.web_call.par('" + ENGS[book] + "'," + chap + "," + sec + ",0);\">" + CBOLbibleActivity.msg_orig + "</a></nobr> " + "<nobr><a href=\"javascript:window.web_call.par('" + ENGS[book] + "'," + chap + "," + sec + ",1);\">" + CBOLbibleActivity.msg_comm + "</a></nobr></td>";
                        tmp = cur1.getString(3);
                        // A verse text of just "a", "b" or "c" is shown as the msg_merge_last_sec
                        // message instead.
                        if (tmp.equals("a") || tmp.equals("b") || tmp.equals("c")) {
                            tmp = CBOLbibleActivity.msg_merge_last_sec;
                        }
                        // proc picks the cell style: 2 gives a right-aligned g2 cell, 1 gives g1,
                        // 3 gives g3, and any other value sends the text through proc_Strong
                        // first. Every branch escapes the text with to_utf.
                        if (proc == 2) {
                            refs += "<td align=\"right\" class=\"g2\">" + bible_tool.to_utf(tmp) + "</td></tr>";
                        } else if (proc == 1) {
                            refs += "<td class=\"g1\">" + bible_tool.to_utf(tmp) + "</td></tr>";
                        } else if (proc == 3) {
                            refs += "<td class=\"g3\">" + bible_tool.to_utf(tmp) + "</td></tr>";
                        } else {
                            refs += "<td>" + to_utf(proc_Strong(tmp, book)) + "</td></tr>";
                        }
                        cur1.moveToNext();//指针下移
                        i++;
                    }
                } catch (Exception e) {
                    // A failure while reading rows returns the rows built so far without the
                    // closing table tag and skips the remaining pieces; the finally block still
                    // closes the cursor.
                    return refs;
                } finally {
                    cur1.close();
                }
            } else {
                cur1.close();
            }
        }
        // Only a run that reads every piece gets the closing tag.
        return refs+"</table>";
    }
    /**
     * Looks up the trimmed code in CBOLbibleActivity.TPE and returns the TPC entry at the same
     * index; the first match wins.
     */
    public static String de1(String txt){
        String key = txt.trim();
        for (int i = 0; i < CBOLbibleActivity.TPE.length; i++) {
            if (CBOLbibleActivity.TPE[i].equals(key)) {
                return CBOLbibleActivity.TPC[i];
            }
        }
        // On no match the original, untrimmed argument is returned.
        return txt;
    }
    /**
     * Expands morphology code txt2 for part of speech txt into a concatenation of NPMSG labels,
     * one per character position. Unknown letters are appended raw, and an empty argument gives
     * "". Example: de2("n","gsm") returns NPMSG[1]+NPMSG[5]+NPMSG[8].
     */
    public static String de2(String txt,String txt2){
        txt = txt.trim();
        txt2=txt2.trim();
        //此处是对词组进一步解释
        String txt5 = "";
        // Both values are trimmed first; the non-empty check also keeps charAt(0) below in range.
        if (txt.length() !=0 && txt2.length() != 0) {//是原文
            //名词部分
            if(txt.equals("n")||txt.charAt(0)=='r'||txt.equals("drp")||txt.equals("crp")) {//名词部分或关系代词
                //格|数
                if(txt2.length()>0) {
                    // Nouns and relative forms ("n", anything starting with 'r', "drp", "crp")
                    // read position 0 as case, 1 as number, 2 as gender and 3 as person. A shorter
                    // code simply stops early.
                    char tmpch = txt2.charAt(0);
                    if (tmpch == 'n') {
                        txt5 = txt5 + CBOLbibleActivity.NPMSG[0];//主格
                    } else if (tmpch == 'g') {
                        txt5 = txt5 + CBOLbibleActivity.NPMSG[1];//所有格
                    }else if (tmpch=='d'){
                    	txt5=txt5+CBOLbibleActivity.NPMSG[2];//与格
                    }else if (tmpch=='a'){
                    	txt5=txt5+CBOLbibleActivity.NPMSG[3];//宾格
                    }else if (tmpch=='v'){
                    	txt5=txt5+CBOLbibleActivity.NPMSG[4];//呼格
                    }else{
                        txt5 = txt5 + tmpch;//如果有编码错误，还是输出
                    }
                }
                if(txt2.length()>1) {
                    char tmpch = txt2.charAt(1);
                    if (tmpch == 's') {
                        txt5 = txt5 + CBOLbibleActivity.NPMSG[5];//单数
                    } else if (tmpch == 'p') {
                        txt5 = txt5 + CBOLbibleActivity.NPMSG[6];//复数
                    } else if (tmpch == 'd') {
                        txt5 = txt5 + CBOLbibleActivity.NPMSG[7];//对偶
                    } else {
                        txt5 = txt5 + tmpch;//如果有编码错误，还是输出
                    }
                }

                //gender
                if(txt2.length()>2) {
                    char tmpch = txt2.charAt(2);
                    if (tmpch == 'm') {
                        txt5 = txt5 + CBOLbibleActivity.NPMSG[8];//阳性
                    } else if (tmpch == 'f') {
                        txt5 = txt5 + CBOLbibleActivity.NPMSG[9];//阴性
                    } else if (tmpch == 'n') {
                    	txt5=txt5+CBOLbibleActivity.NPMSG[10];//通格
                    }else{
                        txt5 = txt5 + tmpch;//如果有编码错误，还是输出
                    }
                }
                //person
                if(txt2.length()>3) {
                    char tmpch = txt2.charAt(3);
                    if (tmpch == '1') {
                        txt5 = txt5 + CBOLbibleActivity.NPMSG[11];//第一人称
                    } else if (tmpch == '2') {
                        txt5 = txt5 + CBOLbibleActivity.NPMSG[12];//第二人称
                    } else if (tmpch == '3') {
                        txt5 = txt5 + CBOLbibleActivity.NPMSG[13];//第三人称
                    } else{
                        txt5 = txt5 + tmpch;//如果有编码错误，还是输出
                    }
                }
            }

            // Verbs read position 0 as tense (NPMSG 14 to 24), 1 as voice (25 to 29) and 2 as mood
            // (30 to 35). The meaning of positions 3 to 5 depends on the mood.
            if(txt.equals("v")) {//动词部分
                //时态

                if(txt2.length()>0) {
                    char tmpch = txt2.charAt(0);
                    if (tmpch == 'p') {
                        txt5 = txt5 + CBOLbibleActivity.NPMSG[14];
                    } else if (tmpch == 'i') {
                        txt5 = txt5 + CBOLbibleActivity.NPMSG[15];
                    }else if (tmpch=='f'){
                        txt5=txt5+CBOLbibleActivity.NPMSG[16];
                    }else if (tmpch=='a'){
                        txt5=txt5+CBOLbibleActivity.NPMSG[17];
                    }else if (tmpch=='b'){
                        txt5=txt5+CBOLbibleActivity.NPMSG[18];
                    }else if (tmpch=='e'){
                        txt5=txt5+CBOLbibleActivity.NPMSG[19];
                    }else if (tmpch=='x'){
                        txt5=txt5+CBOLbibleActivity.NPMSG[20];
                    }else if (tmpch=='c'){
                        txt5=txt5+CBOLbibleActivity.NPMSG[21];
                    }else if (tmpch=='y'){
                        txt5=txt5+CBOLbibleActivity.NPMSG[22];
                    }else if (tmpch=='d'){
                        txt5=txt5+CBOLbibleActivity.NPMSG[23];
                    }else if (tmpch=='g'){
                        txt5=txt5+CBOLbibleActivity.NPMSG[24];
                    }else{
                        txt5 = txt5 + tmpch;//如果有编码错误，还是输出
                    }
                }
                //语态
                if(txt2.length()>1) {
                    char tmpch = txt2.charAt(1);
                    if (tmpch == 'a') {
                        txt5 = txt5 + CBOLbibleActivity.NPMSG[25];//主动
                    } else if (tmpch == 'm') {
                        txt5 = txt5 + CBOLbibleActivity.NPMSG[26];
                    } else if (tmpch == 'p') {
                        txt5 = txt5 + CBOLbibleActivity.NPMSG[27];
                    } else if (tmpch == 'n') {
                    	txt5=txt5+CBOLbibleActivity.NPMSG[28];//中态
                    }else if (tmpch == 'o') {
                    	txt5=txt5+CBOLbibleActivity.NPMSG[29];//脱缀中态
                    }else{
                        txt5 = txt5 + tmpch;//如果有编码错误，还是输出
                    }
                }
                //语式或原格
                boolean origin=false;
                if(txt2.length()>2) {
                    char tmpch = txt2.charAt(2);
                    if (tmpch == 'i') {
                        txt5 = txt5 + CBOLbibleActivity.NPMSG[30];//直陈
                    } else if (tmpch == 'd') {
                        txt5 = txt5 + CBOLbibleActivity.NPMSG[31];//虚拟
                    } else if (tmpch == 's') {
                        txt5 = txt5 + CBOLbibleActivity.NPMSG[32];//祈使
                    } else if (tmpch == 'o') {
                        txt5 = txt5 + CBOLbibleActivity.NPMSG[33];//条件
                    }else if (tmpch == 'n') {
                    	txt5=txt5+CBOLbibleActivity.NPMSG[34];//不定
                    }else if (tmpch == 'p') {
                    	// Example: "papnsm" gives tense NPMSG[14], voice [25], mood [35]; its
                    	// length of 6 sets origin, so the rest reads as case [0], number [5] and
                    	// gender [8].
                    	txt5=txt5+CBOLbibleActivity.NPMSG[35];//分词
                        // A participle code of any other length keeps the person-number reading of
                        // positions 3 and 4.
                        if(txt2.length()==6){
                            origin=true;
                        }
                    }else{
                        txt5 = txt5 + tmpch;//如果有编码错误，还是输出
                    }
                }
                // For non-participles, position 3 is person and position 4 is number. Example:
                // "paia3s" gives [14], [25], [30], then [13] and [5].
                if(!origin) {
                    //person为第四位
                    if (txt2.length() > 3) {
                        char tmpch = txt2.charAt(3);
                        if (tmpch == '1') {
                            txt5 = txt5 + CBOLbibleActivity.NPMSG[11];//第一人称
                        } else if (tmpch == '2') {
                            txt5 = txt5 + CBOLbibleActivity.NPMSG[12];//第二人称
                        } else if (tmpch == '3') {
                            txt5 = txt5 + CBOLbibleActivity.NPMSG[13];//第三人称
                        }else{
                            txt5 = txt5 + tmpch;//如果有编码错误，还是输出
                        }
                    }

                    //数
                    if (txt2.length() > 4) {
                        char tmpch = txt2.charAt(4);
                        if (tmpch == 's') {
                            txt5 = txt5 + CBOLbibleActivity.NPMSG[5];//单数
                        } else if (tmpch == 'p') {
                            txt5 = txt5 + CBOLbibleActivity.NPMSG[6];//复数
                        } else if (tmpch == 'd') {
                            txt5 = txt5 + CBOLbibleActivity.NPMSG[7];//对偶
                        }else{
                            txt5 = txt5 + tmpch;//如果有编码错误，还是输出
                        }
                    }
                }else{//如果是原格
                    //格为第四位
                    if (txt2.length() > 3) {
                        // Participle form: position 3 is case, 4 is number and 5 is gender,
                        // reusing the noun label indexes.
                        char tmpch = txt2.charAt(3);
                        if (tmpch == 'n') {
                            txt5 = txt5 + CBOLbibleActivity.NPMSG[0];//主格
                        } else if (tmpch == 'g') {
                            txt5 = txt5 + CBOLbibleActivity.NPMSG[1];//所有格
                        }else if (tmpch=='d'){
                            txt5=txt5+CBOLbibleActivity.NPMSG[2];//与格
                        }else if (tmpch=='a'){
                            txt5=txt5+CBOLbibleActivity.NPMSG[3];//宾格
                        }else if (tmpch=='v'){
                            txt5=txt5+CBOLbibleActivity.NPMSG[4];//呼格
                        }else{
                            txt5 = txt5 + tmpch;//如果有编码错误，还是输出
                        }
                    }

                    //数
                    if (txt2.length() > 4) {
                        char tmpch = txt2.charAt(4);
                        if (tmpch == 's') {
                            txt5 = txt5 + CBOLbibleActivity.NPMSG[5];//单数
                        } else if (tmpch == 'p') {
                            txt5 = txt5 + CBOLbibleActivity.NPMSG[6];//复数
                        } else if (tmpch == 'd') {
                            txt5 = txt5 + CBOLbibleActivity.NPMSG[7];//对偶
                        }else{
                            txt5 = txt5 + tmpch;//如果有编码错误，还是输出
                        }
                    }

                    //性
                    if (txt2.length() > 5) {
                        char tmpch = txt2.charAt(5);
                        if (tmpch == 'm') {
                            txt5 = txt5 + CBOLbibleActivity.NPMSG[8];//阳性
                        } else if (tmpch == 'f') {
                            txt5 = txt5 + CBOLbibleActivity.NPMSG[9];//阴性
                        } else if (tmpch == 'n') {
                            txt5 = txt5 + CBOLbibleActivity.NPMSG[10];//通格
                        }else{
                            txt5 = txt5 + tmpch;//如果有编码错误，还是输出
                        }
                    }
                }
            }

            // Adjectives read case, number and gender like nouns, plus a fourth position for kind.
            if(txt.equals("a")) {//形容词部分
                //格
                if(txt2.length()>0) {
                    char tmpch = txt2.charAt(0);
                    if (tmpch == 'n') {
                        txt5 = txt5 + CBOLbibleActivity.NPMSG[0];//主格
                    } else if (tmpch == 'g') {
                        txt5 = txt5 + CBOLbibleActivity.NPMSG[1];//所有格
                    }else if (tmpch=='d'){
                        txt5=txt5+CBOLbibleActivity.NPMSG[2];//与格
                    }else if (tmpch=='a'){
                        txt5=txt5+CBOLbibleActivity.NPMSG[3];//宾格
                    }else if (tmpch=='v'){
                        txt5=txt5+CBOLbibleActivity.NPMSG[4];//呼格
                    }else{
                        txt5 = txt5 + tmpch;//如果有编码错误，还是输出
                    }
                }
                //数
                if(txt2.length()>1) {
                    char tmpch = txt2.charAt(1);
                    if (tmpch == 's') {
                    	txt5=txt5+CBOLbibleActivity.NPMSG[5];//单数
                    }else if (tmpch=='p'){
                    	txt5=txt5+CBOLbibleActivity.NPMSG[6];//复数
                    }else if (tmpch=='d'){
                    	txt5=txt5+CBOLbibleActivity.NPMSG[7];//对偶
                    }else{
                        txt5 = txt5 + tmpch;//如果有编码错误，还是输出
                    }
                }
                //性
                if(txt2.length()>2) {
                    char tmpch = txt2.charAt(2);
                    if (tmpch == 'm') {
                        txt5 = txt5 + CBOLbibleActivity.NPMSG[8];//阳性
                    } else if (tmpch == 'f') {
                        txt5 = txt5 + CBOLbibleActivity.NPMSG[9];//阴性
                    } else if (tmpch == 'n') {
                        txt5=txt5+CBOLbibleActivity.NPMSG[10];//通格
                    }else{
                        txt5 = txt5 + tmpch;//如果有编码错误，还是输出
                    }
                }
                //种类
                if(txt2.length()>3) {
                    // 'c' maps to NPMSG[36] and 's' to NPMSG[37]; any other letter is appended
                    // unchanged.
                    char tmpch = txt2.charAt(3);
                    if (tmpch == 'c') {
                    	txt5=txt5+CBOLbibleActivity.NPMSG[36];//基数
                    }else if (tmpch=='s'){
                    	txt5=txt5+CBOLbibleActivity.NPMSG[37];//序数
                    }else{
                        txt5 = txt5 + tmpch;//如果有编码错误，还是输出
                    }
                }
            }
        }
        // A part of speech outside the noun, verb and adjective groups gives an empty string even
        // when txt2 is set.
        return txt5;
    }
    /**
     * Rewrites Strong's tags in verse text as links calling web_call.sn with the number and book
     * index j. It accepts both "{<WH430>}" and "<WH430>" forms, and copies all other characters
     * through one at a time.
     */
    public static String proc_Strong(String txt,int j){
        StringBuffer txt2=new StringBuffer();
        int index1=0;int index2=0;
        int word=0;
        int txt_len=txt.length();
        // index1 is always left on the last character consumed, because the shared increment at
        // the bottom of the loop steps past it; the branches that continue have already advanced
        // index1 themselves.
        while(index1<txt_len){
            if(txt.charAt(index1)=='{'){
                // The braced form needs at least five characters after '{'. A shorter run, or one
                // without "<W", copies the '{' as text.
                if(index1+5<txt_len&&txt.charAt(index1+1)=='<'&&txt.charAt(index1+2)=='W'){
                    //排除掉单字型的
                    if(txt.charAt(index1+3)=='A'&&txt.charAt(index1+4)=='H'){
                        // The word flag picks the display: 0 puts the number in angle brackets,
                        // and 1 (the TH and TG types) puts it in parentheses. index1 then points
                        // at the first digit.
                        word=0;
                        index1+=5;
                    }else if(txt.charAt(index1+3)=='H'){
                        word=0;
                        index1+=4;
                    }else if(txt.charAt(index1+3)=='T'&&txt.charAt(index1+4)=='H'){
                        index1+=5;
                        word=1;
                    }else if(txt.charAt(index1+3)=='A'&&txt.charAt(index1+4)=='G'){
                        word=0;
                        index1+=5;
                    }else if(txt.charAt(index1+3)=='T'&&txt.charAt(index1+4)=='G'){
                        index1+=5;
                        word=1;
                    }else if(txt.charAt(index1+3)=='G'){
                        word=0;
                        index1+=4;
                    }else{
                        // For an unknown type letter, the three characters "{<W" are copied and
                        // index1 moves four on without the bottom increment, so the type letter
                        // itself is dropped.
                        txt2.append(txt.substring(index1, index1+3));
                        index1+=4;//跳过未知的类型字母
                        continue;
                    }
                    index2=index1;
                    boolean isbound=false;
                    // Looks for the two-character close ">}"; the bound stops one short of the end
                    // so charAt(index2+1) stays in range.
                    while(index2<txt_len-1){
                        if(txt.charAt(index2)=='>'&&txt.charAt(index2+1)=='}'){
                            isbound=true;
                            break;
                        }
                        index2++;
                    }
                    if(isbound){
                        try{
                            // Example: "{<WH430>}" parses 430 and appends a link to sn(430,j)
                            // showing &lt;430&gt;.
                            int tgg=Integer.parseInt(txt.substring(index1, index2));
                            if(word==0){
                                txt2.append("<a href=\"javascript:window.web_call.sn(" + tgg + "," + j + ");\">&lt;" + tgg + "&gt;</a> ");
                            }else{
                                txt2.append("<a href=\"javascript:window.web_call.sn(" + tgg + "," + j + ");\">(" + tgg + ")</a> ");
                            }
                        }catch (Exception je){
                            // Non-numeric content still becomes a link, with the raw text passed
                            // to sn and shown in red.
                            if(word==0){
                                txt2.append("<a href=\"javascript:window.web_call.sn(" + txt.substring(index1, index2) + "," + j + ");\"><font color=\"red\">&lt;" + txt.substring(index1, index2) + "&gt;</font></a> ");
                            }else{
                                txt2.append("<a href=\"javascript:window.web_call.sn(" + txt.substring(index1, index2) + "," + j + ");\"><font color=\"red\">(" + txt.substring(index1, index2) + ")</font></a> ");
                            }
                        }
                        // Leaves index1 on the closing '}', which the bottom increment then skips.
                        index1=index2+1;//跳过
                    }else{
                        // Without a closing marker, the three characters just before the number
                        // position are copied, and the scan resumes from the character after the
                        // current position.
                        txt2.append(txt.substring(index1-3, index1));
                    }
                }else{//形如{A}
                    txt2.append(txt.charAt(index1));
                }
            }else if(txt.charAt(index1)=='<') {//考虑圣经另外一种形式<WG1640>
                // The bare form needs at least four characters after '<' and a 'W' next; anything
                // else, such as "<O>", is copied one character at a time.
                if (index1 + 4 < txt_len && txt.charAt(index1 + 1) == 'W') {
                    //排除掉单字型的
                    if (txt.charAt(index1 + 2) == 'A' && txt.charAt(index1 + 3) == 'H') {
                        word = 0;
                        index1 += 4;
                    } else if (txt.charAt(index1 + 2) == 'H') {
                        word = 0;
                        index1 += 3;
                    } else if (txt.charAt(index1 + 2) == 'T' && txt.charAt(index1 + 3) == 'H') {
                        index1 += 4;
                        word = 1;
                    } else if (txt.charAt(index1 + 2) == 'A' && txt.charAt(index1 + 3) == 'G') {
                        word = 0;
                        index1 += 4;
                    } else if (txt.charAt(index1 + 2) == 'T' && txt.charAt(index1 + 3) == 'G') {
                        index1 += 4;
                        word = 1;
                    } else if (txt.charAt(index1 + 2) == 'G') {
                        word = 0;
                        index1 += 3;
                    } else {
                        txt2.append(txt.substring(index1, index1 + 2));
                        index1 += 3;//跳过未知的类型字母
                        continue;
                    }
                    index2 = index1;
                    boolean isbound = false;
                    // This form closes at the first '>' alone, scanning up to the final character.
                    while (index2 < txt_len) {
                        if (txt.charAt(index2) == '>') {
                            isbound = true;
                            break;
                        }
                        index2++;
                    }
                    if (isbound) {
                        try{
                            int tgg=Integer.parseInt(txt.substring(index1, index2));
                            if(word==0){
                                txt2.append("<a href=\"javascript:window.web_call.sn(" + tgg + "," + j + ");\">&lt;" + tgg + "&gt;</a> ");
                            }else{
                                txt2.append("<a href=\"javascript:window.web_call.sn(" + tgg + "," + j + ");\">(" + tgg + ")</a> ");
                            }
                        }catch (Exception je){
                            if(word==0){
                                txt2.append("<a href=\"javascript:window.web_call.sn(" + txt.substring(index1, index2) + "," + j + ");\"><font color=\"red\">&lt;" + txt.substring(index1, index2) + "&gt;</font></a> ");
                            }else{
                                txt2.append("<a href=\"javascript:window.web_call.sn(" + txt.substring(index1, index2) + "," + j + ");\"><font color=\"red\">(" + txt.substring(index1, index2) + ")</font></a> ");
                            }
                        }
                        // Leaves index1 on the '>', which the bottom increment skips. Example:
                        // "<WG1640>" gives a link to sn(1640,j).
                        index1 = index2;
                    } else {
                        txt2.append(txt.substring(index1 - 3, index1));
                    }
                } else {//形如<O>
                    txt2.append(txt.charAt(index1));
                }
            }else{
                txt2.append(txt.charAt(index1));
            }
            index1++;
        }
        //处理完毕
        return txt2.toString();
    }
    /**
     * Escapes text for embedding in a quoted string. '%' is replaced first so the "%0C" and "%27"
     * inserted afterwards are not escaped again. Newline becomes %0C, carriage return is dropped,
     * a double quote becomes a backslash-quote, and an apostrophe becomes %27.
     */
    public static String proc_html(String txt){
        return txt.replaceAll("%","%25").replaceAll("\n","%0C").replaceAll("\r","").replaceAll("\"","\\\\\"").replaceAll("'","%27");
    }
    /**
     * Encrypts phr with AES in CBC mode using PKCS5 padding. AES requires a 16-byte IV and a 16,
     * 24 or 32-byte key. Any failure, such as a wrong key length, returns null.
     */
    public static byte[] EncryptAES(byte[] ivj, byte[] keyj, byte[] phr) {
        try {
            byte[] iv = ivj;
            IvParameterSpec ivParam = new IvParameterSpec(iv);
            byte[] keyKey = keyj;
            SecretKeySpec secretKey = new SecretKeySpec(keyKey, "AES");
            Cipher cipher;
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, ivParam);
            // Padding always adds at least one byte, so output is the next multiple of 16 above
            // the input length: 20 bytes give 32, and 16 bytes also give 32.
            byte[] result = cipher.doFinal(phr);

            return result;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     *
     * 功能:aes cbc pkcs5padding 解密
     * 参数：
     * IN byte[] ivj  ,  初始向量,
     * IN byte[] keyj ,  密钥,
     * IN byte[] clean ,  要解密的密文
     * return: 返回byte[]，失败时返回异常信息的UTF-8字节
     */
    public static byte[] DecryptAES(byte[] ivj, byte[] keyj, byte[] clean) {
        // The ciphertext must be a whole number of 16-byte blocks with valid padding under this
        // key and IV; otherwise doFinal throws and the exception text is returned as described
        // above.
        try {
            byte[] iv = ivj;
            IvParameterSpec ivParam = new IvParameterSpec(iv);
            byte[] keyKey = keyj;
            SecretKeySpec secretKey = new SecretKeySpec(keyKey, "AES");
            Cipher cipher;
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, secretKey, ivParam);
            byte[] result = cipher.doFinal(clean);

            return result;
        } catch (Exception e) {
            // The array stays empty only if UTF-8 encoding of the message itself fails.
            byte[] to_byte=new byte[0];
            try {
                to_byte = e.toString().getBytes("UTF-8");
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
            return to_byte;
        }
    }
}
