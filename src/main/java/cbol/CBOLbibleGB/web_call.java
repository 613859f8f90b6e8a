/*
 * Builds the HTML fragments a WebView shows for verse parsing, commentary, Strong's dictionary
 * entries, commentary search and Bible text search, with links that call back through
 * window.web_call. Parsing and commentary come from local SQLite databases when
 * CBOLbibleActivity.parsing_local or comment_local is set, and otherwise from JSON already held in
 * get_url.data. sn and csearch fetch over HTTP on a worker thread that the calling thread polls.
 * State is shared through static fields of CBOLbibleActivity (databases, selected versions, loaded
 * verses, previous and next comment positions), through get_url.data, and through NTOT, which each
 * entry point sets from the book before branching on it.
 */
package cbol.CBOLbibleGB;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseCorruptException;
import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds the WebView and TextView it works with and a main database handle used by search; rdic
 * only receives the raw reply text when a server reply reports a status other than success.
 */
public class web_call {
	private Thread worker;
    String wengs;
    /**
     * NTOT is 2 when the book's index in bible_tool.ENGS is below 39 and 1 otherwise, and -1 marks
     * a book name that was not found; par, db_par and sn set it before choosing tables, columns
     * and layouts, and the worker thread started by sn reads it too.
     */
    int wchap,wsec,NTOT;
    String cans;
    /**
     * Static so the anonymous worker thread in sn can read the Strong's key that the calling
     * thread stored just before starting it.
     */
    static String sntmp="";
    TextView rdic;
    SQLiteDatabase db;
    WebView wv,wv_c;
    /**
     * Stores the page WebView, the error TextView and the database used by search; nothing is
     * queried here.
     */
    web_call(WebView a_wv,TextView a_rdic,SQLiteDatabase a_db){
    	wv=a_wv;
    	rdic=a_rdic;
    	db=a_db;
    }

    ProgressDialog delayDialog;
    /**
     * Sends the raw error output of later par and comm calls to another TextView.
     */
    void set_tview(TextView a_rdic){
    	rdic=a_rdic;
    }
    boolean flag;
    
    
    /**
     * Returns the HTML for one verse: comm 0 gives the word-by-word parsing and comm 1 the
     * commentary. The local databases are used when the matching flag is set; otherwise a network
     * check gates the call, and parsing is rendered from the JSON in get_url.data, which must
     * already hold the reply for this verse because nothing here fetches it. chap and sec are only
     * echoed into the heading and used to find loaded verse text.
     */
    public String par(String engs,int chap,int sec,int comm){
    	int i,k,ib;

    	// The local paths return before the network check, so they work offline whenever the
    	// matching flag is set.
    	if((comm==0)&&(CBOLbibleActivity.parsing_local)) {
    		return db_par(engs,chap,sec);
    	}else if((comm==1)&&(CBOLbibleActivity.comment_local)){
    		
    		return db_comm(engs,chap,sec);
    	}
    	else {
	    	// The no-network reply carries a link to set_network so the user can turn networking
	    	// on from the page.
	    	if(chkConnectionStatus()==false)
	        	return CBOLbibleActivity.str_nonet+
	        			"<a href=\"javascript:window.web_call.set_network();\">"+
			        	CBOLbibleActivity.str_enablenet+
			        	"</a>";
	    		
			// Book lookup: an index below 39 gives NTOT 2 and any later index gives 1. The index
			// ib is kept because every Strong's link passes it on to sn. For example, the book at
			// index 0 gives NTOT 2 and links of the form sn(...,0).
			NTOT=-1;
			for(ib=0;ib<bible_tool.ENGS.length;ib++) {
				if(bible_tool.ENGS[ib].equals(engs)) {
					if(ib<39)
						NTOT=2;
					else
						NTOT=1;
					break;
				}
			}
			if(NTOT==-1) 
			    return engs+" par Input Error!";
	
			// The commentary path needs only the book check above; comm reads get_url.data itself.
			if(comm==1) {
				return comm(engs,chap,sec);
			}
			
	   		try{
	    		// Expected reply shape: status, record_count and a record array of word objects,
	    		// the first of which is the verse as a whole.
	    		if(get_url.data==null) return "parsing read data error!";
	            JSONObject  job=new JSONObject(get_url.data);
	            // A failing status puts the raw reply into rdic for inspection and gives the page
	            // only a short error.
	            if(job.getString("status").equals("success")==false) {
	         		rdic.setText(get_url.data);
	             	return "Network_Data_Error!";
	            }
	            // record_count drives the loop, so a count larger than the record array makes
	            // getJSONObject throw and the catch below takes over.
	            int rc=job.getInt("record_count");
	            JSONArray rarray= job.getJSONArray("record");
	            
	            
	            // These hold the last values read; the word-level fields keep their earlier values
	            // on records that do not set them.
	            String ret="",uword="",chinese="",orig="",exp="",bgcolor="",remark="";
	            String strongs="";
	            String pro="",snum="",wform="";
	            // plus cycles the background colour of the parsing rows, and rplus flags a
	            // separator record whose own row is dropped.
	            int i0,rplus=0,plus=0;
	            for(k=0;k<rc;k++) {
	                JSONObject	aa= rarray.getJSONObject(k);
	            	// i holds the record's wid here; it is tested before the verse loops below
	            	// reuse it as an array index.
	            	i= aa.getInt("wid");
	                uword=aa.getString("word");

	                // Under NTOT 1 a record whose word is just + is a separator. Each one advances
	                // plus modulo 3, so the first gives a yellow background, the second pink and
	                // the third none, and the cycle repeats for the rows that follow.
	                if(NTOT==1) { 
	                    if(uword.equals("+")) {
	                    	plus++;
	                    	plus=plus%3;
	                		if(plus==0) 
	                			bgcolor="";
	                    	else if(plus==1) 
	                    			bgcolor="bgcolor=\"#ffff99\"";
	                    	else 
	                    		if(plus==2) 
	                    			bgcolor="bgcolor=\"#ffcccc\"";
	                    	rplus=1;
	                    }
	                            
	                    // Splits the word on +: pieces at positions 0, 3, 6 and so on are kept as
	                    // they are, pieces at 1, 4 and so on are wrapped as (msg_wh piece), and
	                    // pieces at 2, 5 and so on as (msg_ubs piece). Example: a+b+c becomes
	                    // a(msg_wh b)(msg_ubs c).
	                    String[] pss=uword.split("\\+");
	                    uword="";
	                    for(i0=0;i0<pss.length;i0++) {
	                       if(i0%3==2)
	                            uword+="("+CBOLbibleActivity.msg_ubs+pss[i0]+")";
	                        else if(i0%3==1)
	                            uword+="("+CBOLbibleActivity.msg_wh+pss[i0]+")";
	                        else
	                            uword+=pss[i0];
	                    } 
	                }                          
	                       
	                // Pairs of newlines are collapsed and the rest become <br/>. This is one pass
	                // only, so three newlines in a row still give two breaks.
	                uword=uword.replaceAll("\n\n","\n").replaceAll("\n","<br/>");
	                     
	                // The book's display name comes from the first record only and is reused in
	                // the heading.
	                if(k==0){
	                      chinese= aa.getString("chinesef");
	                } 

	                exp=aa.getString("exp");
	                exp=exp.replaceAll("\n\n","\n").replaceAll("\n","<br/>");
	                 
	                // Strong's number, pro, form, original and remark are read from word records
	                // only, because the first record is the whole verse. The Strong's value goes
	                // through js_arg inside the JavaScript call and through html_text for the
	                // visible text, so quotes and angle brackets in it are turned into escapes.
	                if(k!=0)  {
	                    snum= aa.getString("sn");
	                    strongs= "<a href=\"javascript:window.web_call.sn('"+js_arg(snum)+"',"+ib+");\">"+html_text(snum)+"</a>";
	                    pro=aa.getString("pro");
	                    wform= aa.getString("wform");
	                    orig= aa.getString("orig");
	                    remark= aa.getString("remark");
	                }
	   
	                // wid 0 marks the whole-verse record. It writes the heading and a table with
	                // the original text, the translation and any loaded comparison versions, then
	                // opens the second table that the word rows fill.
	                if(i==0) {
		                if(NTOT==2) {
		                  	ret+=chinese+" "+chap+CBOLbibleActivity.msg_chap+sec+CBOLbibleActivity.msg_sec;
			               	ret+=CBOLbibleActivity.msg_parsing+":<div id=\"ph\" style=\"overflow:auto;\"><table border=\"1\"><tr><td>";
			              	ret+=CBOLbibleActivity.msg_orig+"</td><td align=\"right\" class=\"g2\"><nobr>";
			                ret+=uword+"</nobr></td></tr><tr><td>";
			                ret+=CBOLbibleActivity.msg_translate+"</td><td>";
			                ret+="<nobr>"+exp+"</nobr></td></tr>";
			                        
			                	// Looks for the verse among the texts loaded for the first
			                	// compared version, matching chapter, verse and book. It adds one
			                	// row formatted by that version's proc value and stops at the
			                	// first match.
			                	if(CBOLbibleActivity.net1_verse!=null) {
			                         for(i=0;i<CBOLbibleActivity.net1_verse.length;i++) {
			                              if((CBOLbibleActivity.net1_verse[i].chap==chap)&&(CBOLbibleActivity.net1_verse[i].sec==sec) 
			                                      &&(CBOLbibleActivity.net1_verse[i].engs.equals(engs)))  {
			                                   	// proc 2: the text is escaped, split at newlines,
			                                   	// and each line is kept unwrapped in a right-aligned
			                                   	// g2 cell.
			                                   	if(CBOLbibleActivity.bible_data[CBOLbibleActivity.version1].proc==2) {
			                                        String ts[]= CBOLbibleActivity.net1_verse[i].txt.replaceAll("<","&lt;").replaceAll(">","&gt;").split("\n");
			                                        String tmpby="";
			                                        for(i0=0;i0<ts.length;i0++) {
			                                            tmpby+="<nobr>"+ts[i0]+"</nobr><br/>";
			                                        }
			                                       
			                                        ret+="<tr><td>"+CBOLbibleActivity.bible_data[CBOLbibleActivity.version1].cname+"</td><td align=\"right\" class=\"g2\">";
			                                        ret+=tmpby+"</td></tr>";
			                                    	
			                                    }else if(CBOLbibleActivity.bible_data[CBOLbibleActivity.version1].proc==1) {
			                                    	// proc 1: the text is escaped and its newlines
			                                    	// become breaks, in a g1 cell.
			                                    	ret+="<tr><td>"+CBOLbibleActivity.bible_data[CBOLbibleActivity.version1].cname+"</td><td class=\"g1\">";
			                                        ret+=CBOLbibleActivity.net1_verse[i].txt.replaceAll("<","&lt;").replaceAll(">","&gt;").replaceAll("\n\n","\n").replaceAll("\n","<br/>")+"</td></tr>";
			                                
			                                    }else if(CBOLbibleActivity.bible_data[CBOLbibleActivity.version1].proc==3) {
			                                    	// proc 3: every character becomes a numeric
			                                    	// character reference, so A becomes &#65;, shown in
			                                    	// a g3 cell.
			                                    	String old_txtn=CBOLbibleActivity.net1_verse[i].txt,nnew="";
			                                    	for(int ai=0;ai<old_txtn.length();ai++) {
			                                    		nnew+="&#"+(int)(old_txtn.charAt(ai))+";";
			                                    	}
			                                    	
			                                    	ret+="<tr><td>"+CBOLbibleActivity.bible_data[CBOLbibleActivity.version1].cname+"</td><td class=\"g3\">";
			                                    	ret+=nnew+"</td></tr>";
			                                   }else {
			                                    	// Any other proc value inserts the text as HTML
			                                    	// without escaping.
			                                    	ret+="<tr><td>"+CBOLbibleActivity.bible_data[CBOLbibleActivity.version1].cname+"</td><td>";
			                                        ret+=CBOLbibleActivity.net1_verse[i].txt+"</td></tr>";	
			                                    }    
			                                	break;
			                               }
			                         }
			                    } 
			                	// The same lookup and formatting for the second compared version.
			                	if(CBOLbibleActivity.net2_verse!=null) {
			                         for(i=0;i<CBOLbibleActivity.net2_verse.length;i++) {
			                              if((CBOLbibleActivity.net2_verse[i].chap==chap)&&(CBOLbibleActivity.net2_verse[i].sec==sec) 
			                                  		&&(CBOLbibleActivity.net2_verse[i].engs.equals(engs)))  {
			                                    if(CBOLbibleActivity.bible_data[CBOLbibleActivity.version2].proc==2) {
			                                        String ts[]= CBOLbibleActivity.net2_verse[i].txt.replaceAll("<","&lt;").replaceAll(">","&gt;").split("\n");
			                                        String tmpby="";
			                                        for(i0=0;i0<ts.length;i0++) {
			                                        	tmpby+="<nobr>"+ts[i0]+"</nobr><br/>";
			                                       	}
			                                        ret+="<tr><td>"+CBOLbibleActivity.bible_data[CBOLbibleActivity.version2].cname+"</td><td align=\"right\" class=\"g2\">";
			                                        ret+=tmpby+"</td></tr>";
				                                    
			                                   }else if(CBOLbibleActivity.bible_data[CBOLbibleActivity.version2].proc==1) {
				                                    ret+="<tr><td>"+CBOLbibleActivity.bible_data[CBOLbibleActivity.version2].cname+"</td><td class=\"g1\">";
				                                    ret+=CBOLbibleActivity.net2_verse[i].txt.replaceAll("<","&lt;").replaceAll(">","&gt;").replaceAll("\n\n","\n").replaceAll("\n","<br/>")+"</td></tr>";
			                                    
			                                  }else if(CBOLbibleActivity.bible_data[CBOLbibleActivity.version2].proc==3) {
			                                      	String old_txtn=CBOLbibleActivity.net2_verse[i].txt,nnew="";
			                                    	for(int ai=0;ai<old_txtn.length();ai++) {
			                                    		nnew+="&#"+(int)(old_txtn.charAt(ai))+";";
			                                    	}
			                                    	
			                                    	ret+="<tr><td>"+CBOLbibleActivity.bible_data[CBOLbibleActivity.version2].cname+"</td><td class=\"g3\">";
			                                    	ret+=nnew+"</td></tr>";
			                              			}else {
			                                		   ret+="<tr><td>"+CBOLbibleActivity.bible_data[CBOLbibleActivity.version2].cname+"</td><td>";
			                                		   ret+=CBOLbibleActivity.net2_verse[i].txt+"</td></tr>";	
			                                  }
			                                  break;
			                              }
			                      		}
			                    } 
			                    // Closes the heading table and opens the word table with a
			                    // column-title row; the word records that follow append to it.
			                    ret+="</table></div><div id=\"pb\" style=\"overflow:auto;\"><table border=\"1\">";
			                        ret+="<tr><td>"+CBOLbibleActivity.msg_orig+"/ "+CBOLbibleActivity.msg_sn+"/ "+CBOLbibleActivity.msg_orig_orig+""
			                                +"</td><td>"+CBOLbibleActivity.msg_exp+"/"+CBOLbibleActivity.msg_ana+"/"+CBOLbibleActivity.msg_remark+"</td></tr>";
			                    } else if(NTOT==1) {
			                        // NTOT 1 heading: the same structure, except that the original
			                        // cell is left-aligned g1 and the word table gains a msg_pro
			                        // column.
			                        ret+=chinese+" "+chap+CBOLbibleActivity.msg_chap+sec+CBOLbibleActivity.msg_sec;
			                   	 	ret+=CBOLbibleActivity.msg_parsing+":<div id=\"ph\" style=\"overflow:auto;\"><table border=\"1\"><tr><td>";
			                        ret+=CBOLbibleActivity.msg_orig+"</td><td class=\"g1\"><nobr>";
			                        ret+=uword+"</nobr></td></tr><tr><td>";
			                        ret+=CBOLbibleActivity.msg_translate+"</td><td>";
			                        ret+="<nobr>"+exp+"</nobr></td></tr>";
			                       		
			                	if(CBOLbibleActivity.net1_verse!=null) {
			                         for(i=0;i<CBOLbibleActivity.net1_verse.length;i++) {
			                              if((CBOLbibleActivity.net1_verse[i].chap==chap)&&(CBOLbibleActivity.net1_verse[i].sec==sec) 
			                                      &&(CBOLbibleActivity.net1_verse[i].engs.equals(engs)))  {
			                                   	if(CBOLbibleActivity.bible_data[CBOLbibleActivity.version1].proc==2){
			                                        String ts[]= CBOLbibleActivity.net1_verse[i].txt.replaceAll("<","&lt;").replaceAll(">","&gt;").split("\n");
			                                        String tmpby="";
			                                        for(i0=0;i0<ts.length;i0++){
			                                            tmpby+="<nobr>"+ts[i0]+"</nobr><br/>";
			                                        }
			                                        ret+="<tr><td>"+CBOLbibleActivity.bible_data[CBOLbibleActivity.version1].cname+"</td><td align=\"right\" class=\"g2\">";
			                                        ret+=tmpby+"</td></tr>";
			                                    }else if(CBOLbibleActivity.bible_data[CBOLbibleActivity.version1].proc==1) {
			                                    	ret+="<tr><td>"+CBOLbibleActivity.bible_data[CBOLbibleActivity.version1].cname+"</td><td class=\"g1\">";
			                                        ret+=CBOLbibleActivity.net1_verse[i].txt.replaceAll("<","&lt;").replaceAll(">","&gt;").replaceAll("\n\n","\n").replaceAll("\n","<br/>")+"</td></tr>";
			                                
			                                    }else if(CBOLbibleActivity.bible_data[CBOLbibleActivity.version1].proc==3) {
			                                    	String old_txtn=CBOLbibleActivity.net1_verse[i].txt,nnew="";
			                                    	for(int ai=0;ai<old_txtn.length();ai++) {
			                                    		nnew+="&#"+(int)(old_txtn.charAt(ai))+";";
			                                    	}
			                                    	
			                                    	ret+="<tr><td>"+CBOLbibleActivity.bible_data[CBOLbibleActivity.version1].cname+"</td><td class=\"g3\">";
			                                    	ret+=nnew+"</td></tr>";
			                                	}else {
			                                    	ret+="<tr><td>"+CBOLbibleActivity.bible_data[CBOLbibleActivity.version1].cname+"</td><td>";
			                                        ret+=CBOLbibleActivity.net1_verse[i].txt+"</td></tr>";	
			                                    }    
				                                    break;
				                              }
			                      	}
			                    } 
			                	if(CBOLbibleActivity.net2_verse!=null) {
			                         for(i=0;i<CBOLbibleActivity.net2_verse.length;i++) {
			                              if((CBOLbibleActivity.net2_verse[i].chap==chap)&&(CBOLbibleActivity.net2_verse[i].sec==sec) 
			                                      	&&(CBOLbibleActivity.net2_verse[i].engs.equals(engs)))  {
			                                   	if(CBOLbibleActivity.bible_data[CBOLbibleActivity.version2].proc==2){
			                                        String ts[]= CBOLbibleActivity.net2_verse[i].txt.replaceAll("<","&lt;").replaceAll(">","&gt;").split("\n");
			                                        String tmpby="";
			                                        for(i0=0;i0<ts.length;i0++){
			                                            tmpby+="<nobr>"+ts[i0]+"</nobr><br/>";
			                                        }
			                                        ret+="<tr><td>"+CBOLbibleActivity.bible_data[CBOLbibleActivity.version2].cname+"</td><td align=\"right\" class=\"g2\">";
			                                        ret+=tmpby+"</td></tr>";
			                                    	
			                                   }else if(CBOLbibleActivity.bible_data[CBOLbibleActivity.version2].proc==1) {
			                                    	ret+="<tr><td>"+CBOLbibleActivity.bible_data[CBOLbibleActivity.version2].cname+"</td><td class=\"g1\">";
			                                        ret+=CBOLbibleActivity.net2_verse[i].txt.replaceAll("<","&lt;").replaceAll(">","&gt;").replaceAll("\n\n","\n").replaceAll("\n","<br/>")+"</td></tr>";
			                                
			                                   }else
			                                	   if(CBOLbibleActivity.bible_data[CBOLbibleActivity.version2].proc==3) {
			                                       	String old_txtn=CBOLbibleActivity.net2_verse[i].txt,nnew="";
			                                    	for(int ai=0;ai<old_txtn.length();ai++) {
			                                    		nnew+="&#"+(int)(old_txtn.charAt(ai))+";";
			                                    	}
			                                    	
			                                    	ret+="<tr><td>"+CBOLbibleActivity.bible_data[CBOLbibleActivity.version2].cname+"</td><td class=\"g3\">";
			                                    	ret+=nnew+"</td></tr>";
			                                   			}else {
			                                    		ret+="<tr><td>"+CBOLbibleActivity.bible_data[CBOLbibleActivity.version2].cname+"</td><td>";
			                                    		ret+=CBOLbibleActivity.net2_verse[i].txt+"</td></tr>";	
			                                   		}    
			                                   
			                                   	break;
			                              }
			                      	}
			                  } 
			                    ret+="</table></div><div id=\"pb\" style=\"overflow:auto;\"><table border=\"1\">";
			                        ret+="<tr><td>"+CBOLbibleActivity.msg_orig+"/ "+CBOLbibleActivity.msg_sn+"/ "+CBOLbibleActivity.msg_orig_orig+"";
			                        ret+="</td><td>"+CBOLbibleActivity.msg_exp+"/"+CBOLbibleActivity.msg_pro+"/"+CBOLbibleActivity.msg_ana+"/"+CBOLbibleActivity.msg_remark+"</td></tr>";
			                    }         
		                }else {
		                	
		                    // Word row for NTOT 2: the right-aligned word, the Strong's link and
		                    // the original form, then the explanation with form and remark.
		                    if(NTOT==2){
		                    	ret+="<tr><td align=\"right\"><div class=\"g2\"><nobr>"+uword+"</nobr></div>"+strongs+"<div class=\"g2\"><nobr>"+orig+"</nobr></div></td><td>"+exp+"<br/>"+wform+"/"+remark+"</td></tr>";
		                    }
		                    else if(NTOT==1) {
		                   		// NTOT 1 word rows take the current background colour, and a +
		                   		// separator writes no row. rplus is cleared afterwards, so only
		                   		// that one record is dropped.
		                   		if(rplus==0) {
		                   			ret+="<tr "+bgcolor+"><td><div class=\"g1\"><nobr>"+uword+"</nobr></div>"+strongs+"<div class=\"g1\"><nobr>"+orig+"</nobr></div></td><td>"+exp+"<br/>"+pro+"/"+wform+"/"+remark+"</td></tr>";
		                   		}
		                   	rplus=0;
		                    }
		                }
	            }
	
				// Closes the word table and appends the memo link.
				return ret+"</table></div>&nbsp;&nbsp;<a href=\"javascript:window.web_call.wmemo();\">"+
		        			CBOLbibleActivity.msg_memo+
		        			"</a>";
	   		}catch(Exception e){
	   			// Any parse or lookup failure gives the no-network message followed by the
	   			// exception and its top stack frame.
	   			return CBOLbibleActivity.str_nonet+
	        			"<a href=\"javascript:window.web_call.set_network();\">"+
			        	CBOLbibleActivity.str_enablenet+
			        	"</a>"+
			        	e+" "+e.getStackTrace()[0];
	   		}
    	}
	}

   /**
    * Last commentary search key. Once it is non-empty, every commentary title gets a link that
    * reruns that search. It is set by csearch.
    */
   String csearch_str="";
   /**
    * Builds the commentary for one verse from the local comment database and sets the previous and
    * next commentary positions. Positions are encoded as chapter*1000+verse, so 3:16 is 3016 and a
    * comment spanning 3:14 to 3:21 (3014 to 3021) matches; this ordering holds while verse numbers
    * stay below 1000. The result is escaped by to_cutf, unlike the network path in comm.
    */
   public String db_comm (String engs, int chap, int sec) {
	   	String tch,ret="";
	    JSONObject  aa=new JSONObject();
		int i;
	    int j=chap*1000+sec;
	    // quotes doubled so the book name cannot break out of the SQL literal
	    String qengs=engs.replaceAll("'","''");
	    JSONArray ja = new JSONArray();
	    Cursor cur_c=null,cur_a=null;
		try {
    	// Selects comments with a tag below 4 whose range contains the verse, lowest tag first.
    	// cur_a supplies the book's display name and id, read from its first row for every
    	// comment.
    	cur_c= CBOLbibleActivity.db_comment.rawQuery("select A.engs,A.bchap,A.bsec,A.echap,A.esec,A.txt,A.id,A.tag from comment as A"
        		+" where A.tag<4 and A.engs='"+qengs+"' and A.bchap*1000+A.bsec<="+j+" and A.echap*1000+A.esec>="+j+" order by A.tag asc",null);
	    cur_a= CBOLbibleActivity.db.rawQuery("select main.chineses,main.chinesef,main.id from main where engs='"+qengs+"'",null);


			// With no comment rows the method returns msg_nodata without touching the previous and
			// next positions.
			if(cur_c.getCount()<=0){
				cur_c.close();
				cur_a.close();
				return CBOLbibleActivity.msg_nodata;
			}
			cur_c.moveToFirst();
			cur_a.moveToFirst();
	    	
	    int rc=cur_c.getCount();
	    
	    int bookid,bchap,bsec;
	    String tmpby="";

	    String chinesef ="",ttag="";
	    // Each comment is first collected into a JSON object, so all database reading ends, and
	    // the cursors are closed, before any HTML is built from them.
	    for(i=0;i<rc;i++) {
	    	aa=new JSONObject();
	    	chinesef=cur_a.getString(1);
	        bookid=cur_a.getInt(2);
	    	bchap= cur_c.getInt(1);
	    	bsec= cur_c.getInt(2);
	    	int echap= cur_c.getInt(3);
	    	int esec= cur_c.getInt(4);
	    	tmpby=cur_c.getString(5);
	    	int tag= cur_c.getInt(7);
	    	// Title prefix by tag: 1 gives CBOL, 2 gives isa and 3 gives FHL.
	    	if(tag==1) ttag="CBOL"+CBOLbibleActivity.msg_comm+":";
	    	else if(tag==2) ttag="isa"+CBOLbibleActivity.msg_comm+":";
	    	else if(tag==3) ttag="FHL"+CBOLbibleActivity.msg_comm+":";
	    	else if(tag==4) ttag="TSK"+CBOLbibleActivity.msg_comm+":";
	    	// Windows line ends are normalised and doubled newlines are collapsed before layout.
	    	tmpby=tmpby.replaceAll("\r\n","\n").replaceAll("\n\n","\n");

	    	// book id 19 (Psalms) uses its own chapter label
	    	if(bookid==19) {
	    		ttag=ttag+" "+chinesef+" "+bchap+CBOLbibleActivity.msg_chap_song+bsec+CBOLbibleActivity.msg_sec+" -- "+echap+CBOLbibleActivity.msg_chap_song+esec+CBOLbibleActivity.msg_sec;
	    	}else {
	    		ttag=ttag+" "+chinesef+" "+bchap+CBOLbibleActivity.msg_chap+bsec+CBOLbibleActivity.msg_sec+" -- "+echap+CBOLbibleActivity.msg_chap+esec+CBOLbibleActivity.msg_sec;
		        		
	    	}
	    	// Tag 3 text goes through align, which gives hanging-indent paragraphs and Strong's
	    	// links; other tags only turn newlines into breaks. Either result is then passed to
	    	// bible_tool.link_ref with the current book.
	    	if(tag==3) {
	   			tch=align(tmpby);
	   		}else {
	   			tch=tmpby.replaceAll("\n","<br/>");
	   		}
	
			aa.put("chinesef", cur_a.getString(1));
			aa.put("eid", cur_a.getInt(2));
			aa.put("bchap", cur_c.getInt(1));
			aa.put("bsec", cur_c.getInt(2));
			aa.put("echap", cur_c.getInt(3));
			aa.put("esec", cur_c.getInt(4));
	    	aa.put("com_text",bible_tool.link_ref(tch,engs));
			aa.put("tag", cur_c.getInt(7));
	    	aa.put("title", ttag);
	    	ja.put(aa);
			cur_c.moveToNext();
	    }
	    cur_c.close();
      		 
	    // Next position: the first tag 3 comment that starts after the verse; for 3016, a comment
	    // starting at 3:17 (3017) qualifies. Both fields are -1 when there is none.
	    cur_c= CBOLbibleActivity.db_comment.rawQuery("select A.engs,A.bchap,A.bsec,A.echap,A.esec from comment as A"
	        		+" where A.engs='"+qengs+"' and A.tag=3 and A.bchap*1000+A.bsec>"+j
	        		+" order by A.bchap*1000+A.bsec asc"
	        		+" limit 1 ",null);
	    if(cur_c.getCount()>0){
	    	cur_c.moveToFirst();
	    	CBOLbibleActivity.nchap=cur_c.getInt(1);
		    CBOLbibleActivity.nsec=cur_c.getInt(2);
	    }else{
	    	CBOLbibleActivity.nchap=-1;
		    CBOLbibleActivity.nsec=-1;
	    }
	    cur_c.close();
	    // Previous position: the tag 3 comment whose end is the latest one before the verse. The
	    // fields take that comment's start chapter and verse, or -1 when none exists.
	    cur_c= CBOLbibleActivity.db_comment.rawQuery("select A.engs,A.bchap,A.bsec,A.echap,A.esec from comment as A"
	        		+" where A.engs='"+qengs+"' and A.tag=3 and A.echap*1000+A.esec<"+j
	        		+" order by A.echap*1000+A.esec desc"
	        		+" limit 1 ",null);
	    if(cur_c.getCount()>0){
	        cur_c.moveToFirst();
	        CBOLbibleActivity.pchap=cur_c.getInt(1);
	        CBOLbibleActivity.psec=cur_c.getInt(2);
	    }else{
	        CBOLbibleActivity.pchap=-1;
	        CBOLbibleActivity.psec=-1;
	    }
	    cur_c.close();
	    cur_a.close();

	   	}catch(SQLiteDatabaseCorruptException e) {
    		// A corrupt or unreadable comment database turns local commentary off, closes the
    		// database and deletes both its .db and .zip files under LOCAL_DIR, so later calls
    		// take the network path.
    		CBOLbibleActivity.comment_local=false;
    		if(CBOLbibleActivity.db_comment!=null) {
    			if(CBOLbibleActivity.db_comment.isOpen())
    				CBOLbibleActivity.db_comment.close();
    		}
    		File nf=new File(CBOLbibleActivity.LOCAL_DIR+CBOLbibleActivity.DB_PRE+"comment.db");
       		nf.delete();
       		nf=new File(CBOLbibleActivity.LOCAL_DIR+CBOLbibleActivity.DB_PRE+"comment.zip");
       		nf.delete();
    		return CBOLbibleActivity.msg_nodata;

    	}catch(SQLiteDiskIOException e) {
    		CBOLbibleActivity.comment_local=false;
    		if(CBOLbibleActivity.db_comment!=null) {
    			if(CBOLbibleActivity.db_comment.isOpen())
    				CBOLbibleActivity.db_comment.close();
    		}
    		File nf=new File(CBOLbibleActivity.LOCAL_DIR+CBOLbibleActivity.DB_PRE+"comment.db");
       		nf.delete();
       		nf=new File(CBOLbibleActivity.LOCAL_DIR+CBOLbibleActivity.DB_PRE+"comment.zip");
       		nf.delete();
    		return CBOLbibleActivity.msg_nodata;
    	}catch(Exception e) {
    		// Other failures also turn local commentary off and close the database, but keep its
    		// files.
    		CBOLbibleActivity.comment_local=false;
    		if(CBOLbibleActivity.db_comment!=null) {
    			if(CBOLbibleActivity.db_comment.isOpen())
    				CBOLbibleActivity.db_comment.close();
    		}
    		return CBOLbibleActivity.msg_nodata;
    	}finally {
    		// Runs on every exit; the explicit closes above cover the normal path, and closing an
    		// already closed cursor here is harmless.
    		if(cur_c!=null) cur_c.close();
    		if(cur_a!=null) cur_a.close();
    	}

		// Renders each collected comment: the title, msg_comm, an optional link rerunning the last
		// search, then the text laid out by align. A JSON read failure replaces everything built
		// so far with Data Error and stops the loop.
		for (i=0;i<ja.length();i++) {
			try {
	    		aa=ja.getJSONObject(i);
	    		String tmpby=aa.getString("com_text");
	    		ret+=aa.getString("title")+CBOLbibleActivity.msg_comm;
	    		        		
	    		if(csearch_str.length()>0) {
	    			ret+=":<a href=\"javascript:window.web_call.csearch('"+js_arg(csearch_str)+"');\">Search Result</a>";
	    		}
	    		ret+="<br/>"+align(tmpby);
			}catch(Exception e) {
				ret="Data Error";
				break;
			}
    	}
	        // The whole commentary is encoded by to_cutf as backslash-u escapes, while the memo
	        // link appended after it stays plain HTML.
	        return to_cutf(ret)+"<br/>&nbsp;&nbsp;<a href=\"javascript:window.web_call.wmemo();\">"+CBOLbibleActivity.msg_memo+"</a>";
	 }   
	
	/**
	 * Lays out commentary text as paragraphs with hanging indents, then turns SN markers into
	 * Strong's links. A line containing a space followed by a CBOLbibleActivity.delem entry starts
	 * a new paragraph; other lines are trimmed and appended to the current paragraph with no
	 * separator. Leading blank lines are skipped, and tabs count as four spaces.
	 */
	private String align(String ttext){
		int i,stag=0;
		String []delem=CBOLbibleActivity.delem;
        String [] des=ttext.split("\n");
        String ttt="",ret="";
        boolean ft=true;
        int [] a1=new int[des.length];
        int i1,i2,ntag=0;
        for(i1=0;i1<des.length;i1++) {
        	if((des[i1].trim().length()==0)&&(ft==true)) {
        		continue;
        	}
   			des[i1]=des[i1].replaceAll("\t", "    ");
        	ft=false;
        	a1[i1]=-1;
        	for(i2=0;i2<delem.length;i2++) {
        		a1[i1]=des[i1].indexOf(" "+delem[i2]);
        		if(a1[i1]>=0) {
        			// Indent in em for the paragraph about to be closed: the marker length, plus a
        			// third of the leading spaces recorded at the previous marker line, minus one.
        			// Example: a two-character marker after a line with stag 5 gives 2+1-1 = 2 em.
        			ntag=delem[i2].length()+stag/3-1;
        			break;
        		}
        	}
        	if(a1[i1]>=0) {
        		// Closes the paragraph gathered so far with the indent just computed and starts a
        		// new one from the marker line. The first marker line closes an empty paragraph.
        		ret+="<p style=\"text-indent: -"+ntag+"em;margin-left:"+ntag+"em;margin-down:-"+CBOLbibleActivity.Tsize+"px;\">"+ttt+"</p>";
        		// Counts the line's leading spaces. stag is one less than that count and becomes
        		// the number of &nbsp; placed before the new paragraph's text, so four leading
        		// spaces give three.
        		for(i=0;i<des[i1].length();i++) {
        			 if(des[i1].toCharArray()[i]!=' ') {
        			 	 break;
        			 }
        		}
        		stag=i-1;
       			ttt="";
       			for(int tti=0;tti<stag;tti++) {
   					ttt+="&nbsp;";
       			}
       			ttt+=des[i1].trim();
        	}else {      		
        			ttt+=des[i1].trim();
        	}
        }

        // Flushes the last paragraph with the most recent indent.
        ret+="<p style=\"text-indent: -"+ntag+"em;margin-left:"+ntag+"em;margin-down:-"+CBOLbibleActivity.Tsize+"px;\">"+ttt+"</p>";

        // turn "SNG12345" / "SNH12345" markers into Strong's number links
        int ni;
        // Each pass replaces or removes one SN occurrence, and neither the inserted link text
        // (such as G12345) nor its lowercase call contains SN, so the loop ends. G maps to book 42
        // and H to book 2, which sn turns into NTOT 1 and 2; any other letter only drops the
        // two-letter prefix. The letter must be followed by five characters.
        while((ni=ret.indexOf("SN"))>=0) {
       		char nchar=ret.charAt(ni+2);
       		int sbook=-1;
       		if(nchar=='G') sbook=42;
        	else if(nchar=='H') sbook=2;
        	if(sbook>0) {
           	    ret=ret.substring(0, ni)+"<a href=\"javascript:window.web_call.sn('"+ret.substring(ni+3,ni+8)+"',"+sbook+");\">"+ret.substring(ni+2,ni+8)+"</a>"+ret.substring(ni+8);
           	}else {
           	    ret=ret.substring(0, ni)+ret.substring(ni+2);
        	}
        }
	    return ret;
	}
	
	/**
	 * Replaces angle brackets with entities, then writes every character as backslash-u plus four
	 * uppercase hex digits, so < ends up as the escapes of the four characters &lt;. null gives an
	 * empty string.
	 */
	public String to_utf(String str) {
		if(str==null) return "";
		str=str.replaceAll("<","&lt;").replaceAll(">","&gt;");
	    StringBuilder sb = new StringBuilder();
	    for (char c : str.toCharArray()) {
		        sb.append("\\u");
		        sb.append(String.format("%04X", (int) c));
	    }
	    return sb.toString();
	  }

	/**
	 * Keeps ASCII letters and digits and writes everything else as a backslash-u escape, so the
	 * value can sit between single quotes in a javascript: link; a'b becomes a, then the escape of
	 * the quote, then b.
	 */
	private String js_arg(String str) {
		if(str==null) return "";
		StringBuilder sb = new StringBuilder();
		for (char c : str.toCharArray()) {
			if((c>='0'&&c<='9')||(c>='A'&&c<='Z')||(c>='a'&&c<='z')) {
				sb.append(c);
			}else {
				sb.append("\\u");
				sb.append(String.format("%04X", (int) c));
			}
		}
		return sb.toString();
	}

	/**
	 * The ampersand is replaced first so that the & inside the entities added afterwards is not
	 * escaped again.
	 */
	private String html_text(String str) {
		if(str==null) return "";
		return str.replace("&","&amp;").replace("<","&lt;").replace(">","&gt;").replace("\"","&quot;").replace("'","&#39;");
	}

	/**
	 * Same backslash-u encoding as to_utf but without the entity step, so HTML tags are encoded
	 * character by character. null gives an empty string.
	 */
	public String to_cutf(String str) {
		if(str==null) return "";
	    StringBuilder sb = new StringBuilder();
	    for (char c : str.toCharArray()) {
		      sb.append("\\u");
		      sb.append(String.format("%04X", (int) c));
	    }
	    return sb.toString();
	}

	/**
	 * Builds the parsing view for one verse from the local parsing database, with the same layout
	 * as par. Rows are ordered by wid: the first is taken as the whole verse and the rest as word
	 * rows. Failures turn local parsing off in most cases and return a diagnostic string starting
	 * with EEE= instead of HTML.
	 */
	public String db_par (String engs, int chap, int sec) {
		int i,i0,ib,rplus=0,plus=0;
		String ret="";
		String vengs,translation,tmpby="";
		NTOT=-1;
		for(ib=0;ib<bible_tool.ENGS.length;ib++) {
			if(bible_tool.ENGS[ib].equals(engs)) {
				if(ib<39)
					NTOT=2;
				else
					NTOT=1;
				break;
			}
		}
		if(NTOT==-1)
		    return engs+" db par Input Error!";
		Cursor cur=null,cur_a=null;
		try {
			// NTOT 2 reads lparsing and NTOT 1 reads fhlwhparsing, whose word column is uword.
			// Both queries select columns in the same positions, so the indexes used below fit
			// either table.
			if(NTOT==2) {
				cur=CBOLbibleActivity.db_parsing.rawQuery("select A.id, A.engs, A.chap, A.sec, A.wid, A.word, A.sn, A.pro, A.wform, A.orig, A.exp, A.remark, A.username, A.modtime"
	        		+	" from lparsing as A"
	        		+	" where A.engs='"+engs+"' and A.chap="+chap+" and A.sec="+sec+" order by A.sec,A.wid",null);
				cur_a= CBOLbibleActivity.db.rawQuery("select main.chineses,main.chinesef from main where engs='"+engs+"'",null);
			}
			else {
				cur=CBOLbibleActivity.db_parsing.rawQuery("select A.id, A.engs, A.chap, A.sec, A.wid, A.uword, A.sn, A.pro, A.wform, A.orig, A.exp, A.remark, A.username, A.modtime"
					 	 +" from fhlwhparsing as A "
					 	 +" where A.engs='"+engs+"' and A.chap="+chap+" and A.sec="+sec+" order by A.sec,A.wid",null);
				cur_a= CBOLbibleActivity.db.rawQuery("select main.chineses,main.chinesef from main where engs='"+engs+"'",null);
			}

			
		    // With no rows, only the closing tags and the memo link are returned, since ret is
		    // still empty.
		    int rc=cur.getCount();
		    
		    if(rc<=0) {
		    	cur.close();
		    	cur_a.close();
		    	return ret+"</table></div>&nbsp;&nbsp;<a href=\"javascript:window.web_call.wmemo();\">"+CBOLbibleActivity.msg_memo+"</a>";
		    }
		    cur.moveToFirst();
		    cur_a.moveToFirst();
			// Book, chapter and verse are taken from the first row, not from the arguments, and
			// are used to match the loaded verse text.
			vengs=cur.getString(1);
			int vchap=cur.getInt(2);
			int vsec=cur.getInt(3);

		    // The whole-verse text has its angle brackets escaped first, then is split on + as in
		    // par.
		    String uword=cur.getString(5).replaceAll("<","&lt;").replaceAll(">","&gt;");
		    if(NTOT==1) { 
		        String []pstr=uword.split("\\+");
		        uword="";
		        for(i0=0;i0<pstr.length;i0++) {
		            if(i0%3==2) {
		                uword+="("+CBOLbibleActivity.msg_ubs+pstr[i0]+")";
		            } else if(i0%3==1) {
		                uword+="("+CBOLbibleActivity.msg_wh+pstr[i0]+")";
		            } else {
		                uword+=pstr[i0];
		            }
		        }
		    }
		    if(uword==null) uword="";
		    uword=uword.replaceAll("\n\n","\n").replaceAll("\n","<br/>");
		    if(NTOT==1) {
		    	// For NTOT 1, an s before whitespace, before one of , . : ; } { ), or at the end
		    	// of the text becomes a double quote, so "abs x" turns into ab" x. The same
		    	// rewrite is applied to each word and original form below.
		    	uword=uword.replaceAll("s(\\s)","\"$1").replaceAll("s([,.:;}{)])","\"$1").replaceAll("s$","\"");
		    }
		    // to_utf encodes this cell's text, while the HTML around it stays plain.
		    uword=to_utf(uword);
		    
		    bible_tool.heb_par(cur.getString(8));
		    translation=cur.getString(10);
		    // Only the translation's result from bible_tool.heb_par is kept for the heading.
		    translation=(bible_tool.heb_par(translation)).replaceAll("\n\n","\n").replaceAll("\n","<br/>");
		    bible_tool.heb_par(cur.getString(11));
		    
		    // Display name of the book, from the second column selected from main.
		    String chinese=cur_a.getString(1);
		    if(NTOT==2) {
		        tmpby=""+chinese+" "+vchap+CBOLbibleActivity.msg_chap+vsec+CBOLbibleActivity.msg_sec;
		        tmpby+=CBOLbibleActivity.msg_parsing+":<div id=\"ph\" style=\"overflow:auto;\"><table border=\"1\"><tr><td>";
		        tmpby+=CBOLbibleActivity.msg_orig+"</td><td align=\"right\" class=\"g2\"><nobr>";
		        tmpby+=uword+"</nobr></td></tr><tr><td>";
		        tmpby+=CBOLbibleActivity.msg_translate+"</td><td>";
		        tmpby+="<nobr>"+translation+"</nobr></td></tr>";
		        	if(CBOLbibleActivity.net1_verse!=null) {
		                 for(i=0;i<CBOLbibleActivity.net1_verse.length;i++) {
		                 	// Null slots in the loaded verse arrays are skipped here, unlike in
		                 	// par.
		                 	if(CBOLbibleActivity.net1_verse[i]==null) continue;
		                      if((CBOLbibleActivity.net1_verse[i].chap==vchap)&&(CBOLbibleActivity.net1_verse[i].sec==vsec) 
		                              &&(CBOLbibleActivity.net1_verse[i].engs.equals(vengs)))  {
		                           	if(CBOLbibleActivity.bible_data[CBOLbibleActivity.version1].proc==2) {
		                                String ts[]= CBOLbibleActivity.net1_verse[i].txt.replaceAll("<","&lt;").replaceAll(">","&gt;").split("\n");
		                                String tmpbyx="";
		                                for(i0=0;i0<ts.length;i0++) tmpbyx+="<nobr>"+ts[i0]+"</nobr><br/>";
		                                tmpby+="<tr><td>"+CBOLbibleActivity.bible_data[CBOLbibleActivity.version1].cname+"</td><td align=\"right\" class=\"g2\">";
		                                tmpby+=tmpbyx+"</td></tr>";
		                            }else if(CBOLbibleActivity.bible_data[CBOLbibleActivity.version1].proc==1) {
		                            	tmpby+="<tr><td>"+CBOLbibleActivity.bible_data[CBOLbibleActivity.version1].cname+"</td><td class=\"g1\">";
		                                tmpby+=CBOLbibleActivity.net1_verse[i].txt.replaceAll("<","&lt;").replaceAll(">","&gt;").replaceAll("\n\n","\n").replaceAll("\n","<br/>")+"</td></tr>";
		                            }else if(CBOLbibleActivity.bible_data[CBOLbibleActivity.version1].proc==3) {
		                            	String old_txtn=CBOLbibleActivity.net1_verse[i].txt,nnew="";
		                            	for(int ain=0;ain<old_txtn.length();ain++) {
		                            		nnew+="&#"+(int)(old_txtn.charAt(ain))+";";
		                            	}
		                            	tmpby+="<tr><td>"+CBOLbibleActivity.bible_data[CBOLbibleActivity.version1].cname+"</td><td class=\"g3\">";
		                            	tmpby+=nnew+"</td></tr>";
		
		                            }else {
		                            	tmpby+="<tr><td>"+CBOLbibleActivity.bible_data[CBOLbibleActivity.version1].cname+"</td><td>";
		                                tmpby+=CBOLbibleActivity.net1_verse[i].txt+"</td></tr>";
		                            }    
		                       break;
		                      }
		                  }
		             } 
		                
		            if(CBOLbibleActivity.net2_verse!=null) {
		                 for(i=0;i<CBOLbibleActivity.net2_verse.length;i++) {
		                 	if(CBOLbibleActivity.net2_verse[i]==null) continue;
		                      if((CBOLbibleActivity.net2_verse[i].chap==vchap)&&(CBOLbibleActivity.net2_verse[i].sec==vsec) 
		                      	&&(CBOLbibleActivity.net2_verse[i].engs.equals(vengs)))  {
		                            if(CBOLbibleActivity.bible_data[CBOLbibleActivity.version2].proc==2) {
		                                String ts[]= CBOLbibleActivity.net2_verse[i].txt.replaceAll("<","&lt;").replaceAll(">","&gt;").split("\n");
		                                String tmpbyx="";
		                                for(i0=0;i0<ts.length;i0++) tmpbyx+="<nobr>"+ts[i0]+"</nobr><br/>";
		                                tmpby+="<tr><td>"+CBOLbibleActivity.bible_data[CBOLbibleActivity.version2].cname+"</td><td align=\"right\" class=\"g2\">";
		                                tmpby+=tmpbyx+"</td></tr>";
		                            }  else if(CBOLbibleActivity.bible_data[CBOLbibleActivity.version2].proc==1) {
		                            	tmpby+="<tr><td>"+CBOLbibleActivity.bible_data[CBOLbibleActivity.version2].cname+"</td><td class=\"g1\">";
		                                tmpby+=CBOLbibleActivity.net2_verse[i].txt.replaceAll("<","&lt;").replaceAll(">","&gt;").replaceAll("\n\n","\n").replaceAll("\n","<br/>")+"</td></tr>";
		                            }else if(CBOLbibleActivity.bible_data[CBOLbibleActivity.version2].proc==3) {
		                            	String old_txtn=CBOLbibleActivity.net2_verse[i].txt,nnew="";
		                            	for(int ain=0;ain<old_txtn.length();ain++) {
		                            		nnew+="&#"+(int)(old_txtn.charAt(ain))+";";
		                            	}
		                            	tmpby+="<tr><td>"+CBOLbibleActivity.bible_data[CBOLbibleActivity.version2].cname+"</td><td class=\"g3\">";
		                            	tmpby+=nnew+"</td></tr>";
		                            }else {
		                            	tmpby+="<tr><td>"+CBOLbibleActivity.bible_data[CBOLbibleActivity.version2].cname+"</td><td>";
		                                tmpby+=CBOLbibleActivity.net2_verse[i].txt+"</td></tr>";
		                            }    
		                        break;
		                      }
		                  }
		            } 
		            
		            tmpby+="</table></div><div id=\"pb\" style=\"height:both;overflow:auto;\"><table border=\"1\">";
		            tmpby+="<tr><td>"+CBOLbibleActivity.msg_orig+"/ "+CBOLbibleActivity.msg_sn+"/ "+CBOLbibleActivity.msg_orig_orig+""
		            +"</td><td>"+CBOLbibleActivity.msg_exp+"/"+CBOLbibleActivity.msg_ana+"/"+CBOLbibleActivity.msg_remark+"</td></tr>";
		    
		    }else
		    if(NTOT==1) {
		        tmpby=""+chinese+" "+vchap+CBOLbibleActivity.msg_chap+vsec+CBOLbibleActivity.msg_sec;
		        tmpby+=CBOLbibleActivity.msg_parsing+":<div id=\"ph\" style=\"overflow:auto;\"><table border=\"1\"><tr><td>";
		        tmpby+=CBOLbibleActivity.msg_orig+"</td><td class=\"g1\"><nobr>";
		        tmpby+=uword+"</nobr></td></tr><tr><td>";
		        tmpby+=CBOLbibleActivity.msg_translate+"</td><td>";
		        tmpby+="<nobr>"+translation+"</nobr></td></tr>";
		        
		        if(CBOLbibleActivity.net1_verse!=null) {
		        	for(i=0;i<CBOLbibleActivity.net1_verse.length;i++) {
		        		if(CBOLbibleActivity.net1_verse[i]==null) continue;
		        		if((CBOLbibleActivity.net1_verse[i].chap==vchap)&&(CBOLbibleActivity.net1_verse[i].sec==vsec) 
		              &&(CBOLbibleActivity.net1_verse[i].engs.equals(vengs)))  {
			                if(CBOLbibleActivity.bible_data[CBOLbibleActivity.version1].proc==2) {
			                  	String ts[]= CBOLbibleActivity.net1_verse[i].txt.replaceAll("<","&lt;").replaceAll(">","&gt;").split("\n");
			                  	String tmpbyx="";
			                  	for(i0=0;i0<ts.length;i0++) tmpbyx+="<nobr>"+ts[i0]+"</nobr><br/>";
			                  	tmpby+="<tr><td>"+CBOLbibleActivity.bible_data[CBOLbibleActivity.version1].cname+"</td><td align=\"right\" class=\"g2\">";
			                  	tmpby+=tmpbyx+"</td></tr>";
			                }else if(CBOLbibleActivity.bible_data[CBOLbibleActivity.version1].proc==1) {
			                	tmpby+="<tr><td>"+CBOLbibleActivity.bible_data[CBOLbibleActivity.version1].cname+"</td><td class=\"g1\">";
			                	tmpby+=CBOLbibleActivity.net1_verse[i].txt.replaceAll("<","&lt;").replaceAll(">","&gt;").replaceAll("\n\n","\n").replaceAll("\n","<br/>")+"</td></tr>";
			                }else if(CBOLbibleActivity.bible_data[CBOLbibleActivity.version1].proc==3) {
		                    	String old_txtn=CBOLbibleActivity.net1_verse[i].txt,nnew="";
		                    	for(int ain=0;ain<old_txtn.length();ain++) {
		                    		nnew+="&#"+(int)(old_txtn.charAt(ain))+";";
		                    	}
		                    	tmpby+="<tr><td>"+CBOLbibleActivity.bible_data[CBOLbibleActivity.version1].cname+"</td><td class=\"g3\">";
		                    	tmpby+=nnew+"</td></tr>";
			                }else {
		                		tmpby+="<tr><td>"+CBOLbibleActivity.bible_data[CBOLbibleActivity.version1].cname+"</td><td>";
		                		tmpby+=CBOLbibleActivity.net1_verse[i].txt+"</td></tr>";
		                	}    
		                break;
		              }
		        	} 
		        } 
		        
		        if(CBOLbibleActivity.net2_verse!=null) {
		        	for(i=0;i<CBOLbibleActivity.net2_verse.length;i++) {
		        		if(CBOLbibleActivity.net2_verse[i]==null) continue;
		              if((CBOLbibleActivity.net2_verse[i].chap==vchap)&&(CBOLbibleActivity.net2_verse[i].sec==vsec) 
		                     &&(CBOLbibleActivity.net2_verse[i].engs.equals(vengs)))  {
			                if(CBOLbibleActivity.bible_data[CBOLbibleActivity.version2].proc==2) {
			                    String ts[]= CBOLbibleActivity.net2_verse[i].txt.replaceAll("<","&lt;").replaceAll(">","&gt;").split("\n");
			                    String tmpbyx="";
			                    for(i0=0;i0<ts.length;i0++) tmpbyx+="<nobr>"+ts[i0]+"</nobr><br/>";
			                    tmpby+="<tr><td>"+CBOLbibleActivity.bible_data[CBOLbibleActivity.version2].cname+"</td><td align=\"right\" class=\"g2\">";
			                    tmpby+=tmpbyx+"</td></tr>";
			                }else if(CBOLbibleActivity.bible_data[CBOLbibleActivity.version2].proc==1) {
			                	tmpby+="<tr><td>"+CBOLbibleActivity.bible_data[CBOLbibleActivity.version2].cname+"</td><td class=\"g1\">";
			                	tmpby+=CBOLbibleActivity.net2_verse[i].txt.replaceAll("<","&lt;").replaceAll(">","&gt;").replaceAll("\n\n","\n").replaceAll("\n","<br/>")+"</td></tr>";
		                	}else if(CBOLbibleActivity.bible_data[CBOLbibleActivity.version2].proc==3) {
		                    	String old_txtn=CBOLbibleActivity.net2_verse[i].txt,nnew="";
		                    	for(int ain=0;ain<old_txtn.length();ain++) {
		                    		nnew+="&#"+(int)(old_txtn.charAt(ain))+";";
		                    	}
		                    	tmpby+="<tr><td>"+CBOLbibleActivity.bible_data[CBOLbibleActivity.version2].cname+"</td><td class=\"g3\">";
		                    	tmpby+=nnew+"</td></tr>";
		                	}else {
		                		tmpby+="<tr><td>"+CBOLbibleActivity.bible_data[CBOLbibleActivity.version2].cname+"</td><td>";
		                		tmpby+=CBOLbibleActivity.net2_verse[i].txt+"</td></tr>";
		                	}    
		                break;
		              }
		        	}
		        } 
		        
		        tmpby+="</table></div><div id=\"pb\" style=\"overflow:auto;\"><table border=\"1\">";
		        tmpby+="<tr><td>"+CBOLbibleActivity.msg_orig+"/ "+CBOLbibleActivity.msg_sn+"/ "+CBOLbibleActivity.msg_orig_orig+""
		        		+"</td><td>"+CBOLbibleActivity.msg_exp+"/"+CBOLbibleActivity.msg_pro+"/"+CBOLbibleActivity.msg_ana+"/"+CBOLbibleActivity.msg_remark+"</td></tr>";
		    }
		    ret=tmpby;

			String strongs,word,orig,exp,npro,ana,remark;
			String bgcolor="";
		    // The remaining rows are the words, in wid order. The + separator handling and the
		    // background cycling work as in par.
		    while(cur.moveToNext()){
		    	word=cur.getString(5);
		    	if(NTOT==1) {
		    		 if(word.equals("+")) {
		    			 plus++;
		    			 plus=plus%3;
		    			 if(plus==0) 
		    				 bgcolor="";
		    			 else if(plus==1)
		    				 bgcolor="bgcolor=\"#ffff99\"";
		    			 else if(plus==2)
		    				 bgcolor="bgcolor=\"#ffcccc\"";
		    			 rplus=1;
		    		 }
		    	}
		    	
		    	if(NTOT==1) {
		        	word=word.replaceAll("s(\\s)","\"$1").replaceAll("s([,.:;}{)])","\"$1").replaceAll("s$","\"");
		        }
		        word=to_utf(word);
		    	
		        // An empty Strong's number leaves the cell without a link; a non-empty one links
		        // to sn with the book index ib.
		        strongs=cur.getString(6).trim();
		    	if(strongs.length()>0) {
		    		strongs="<a href=\"javascript:window.web_call.sn('"+js_arg(strongs)+"',"+ib+");\">"+html_text(strongs)+"</a>";
		    	}
		    	
		    	// NTOT 1 derives the two descriptive cells from columns 7 and 8 through
		    	// bible_tool.de1 and de2. NTOT 2 shows column 7 as read and passes column 8
		    	// through heb_par.
		    	if(NTOT==1) {
		    		npro=bible_tool.de1(cur.getString(7));
		    		ana=bible_tool.de2(cur.getString(7), cur.getString(8));
		    	}else {
		    		npro=cur.getString(7);
		    		ana=bible_tool.heb_par(cur.getString(8));
		    	}
				
				orig=cur.getString(9);
				if(orig==null) orig="";
				if(NTOT==1) {
					orig=orig.replaceAll("s(\\s)","\"$1").replaceAll("s([,.:;}{)])","\"$1").replaceAll("s$","\"");
				}
				orig=to_utf(orig);
				// Explanation and remark pass through gk_par and then heb_par.
				exp=bible_tool.heb_par(bible_tool.gk_par(cur.getString(10)));
				remark=bible_tool.heb_par(bible_tool.gk_par(cur.getString(11)));
		    		if(NTOT==2) {
						ret+="<tr><td align=\"right\"><div class=\"g2\">"+word+"</div>"+strongs+"<div class=\"g2\"><nobr>"+orig+"<nobr></div></td><td>"+exp+"<br/>"+ana+"/"+remark+"</td></tr>";	
		    		}
		    		else if(NTOT==1) {
		    			if(rplus==0) {
		    				ret+="<tr "+bgcolor+"><td><div class=\"g1\">"+word+"</div>"+strongs+"<div class=\"g1\">"+orig+"</div></td><td>"+exp+"<br/>"+npro+"/"+ana+"/"+remark+"</td></tr>";	
		    			}
		    			rplus=0;
		    		}
		   	}
		
		   	cur.close();
		   	cur_a.close();
			}catch(SQLiteDatabaseCorruptException e) {
	    		// Corrupt or unreadable local parsing data turns parsing_local off, closes the
	    		// database and deletes parsing.db and parsing.zip, so par uses the network path
	    		// next time. The reply is the EEE= diagnostic with the line number of the top
	    		// stack frame.
	    		CBOLbibleActivity.parsing_local=false;
	    		if(CBOLbibleActivity.db_parsing!=null) {
	    			if(CBOLbibleActivity.db_parsing.isOpen())
	    				CBOLbibleActivity.db_parsing.close();
	    		}
	    		File nf=new File(CBOLbibleActivity.LOCAL_DIR+CBOLbibleActivity.DB_PRE+"parsing.db");
	       		nf.delete();
	       		nf=new File(CBOLbibleActivity.LOCAL_DIR+CBOLbibleActivity.DB_PRE+"parsing.zip");
	       		nf.delete();
	    		return "EEE="+e.toString()+" "+e.getStackTrace()[0].getLineNumber();
	
	    	}catch(SQLiteDiskIOException e) {
	    		CBOLbibleActivity.parsing_local=false;
	    		if(CBOLbibleActivity.db_parsing!=null) {
	    			if(CBOLbibleActivity.db_parsing.isOpen())
	    				CBOLbibleActivity.db_parsing.close();
	    		}
	    		File nf=new File(CBOLbibleActivity.LOCAL_DIR+CBOLbibleActivity.DB_PRE+"parsing.db");
	       		nf.delete();
	       		nf=new File(CBOLbibleActivity.LOCAL_DIR+CBOLbibleActivity.DB_PRE+"parsing.zip");
	       		nf.delete();
	    		return "EEE="+e.toString()+" "+e.getStackTrace()[0].getLineNumber();
	
	    	}catch(SQLiteException e) {
	    		// The two subclasses above must be caught before SQLiteException, as Java
	    		// requires. Any other SQLite error turns local parsing off and closes the database
	    		// but keeps its files.
	    		CBOLbibleActivity.parsing_local=false;
	    		if(CBOLbibleActivity.db_parsing!=null) {
	    			if(CBOLbibleActivity.db_parsing.isOpen())
	    				CBOLbibleActivity.db_parsing.close();
	    		}
	    		return "EEE="+e.toString()+" "+e.getStackTrace()[0].getLineNumber();
		
	    	}catch(Exception e ) {
				// Any other failure is only reported, and local parsing stays enabled.
				return "EEE="+e.toString()+" "+e.getStackTrace()[0].getLineNumber();
			}finally {
				if(cur!=null) cur.close();
				if(cur_a!=null) cur_a.close();
			}

			return ret+"</table></div>&nbsp;&nbsp;<a href=\"javascript:window.web_call.wmemo();\">"+CBOLbibleActivity.msg_memo+"</a>";
	
	}

	/**
	 * Renders commentary from the JSON reply in get_url.data, which must hold status,
	 * record_count, record, prev and next. prev and next set the previous and next commentary
	 * positions. With no records the method returns before reading them, so the old positions
	 * remain. Unlike db_comm, the result is not backslash-u encoded, and link_ref runs once over
	 * the whole text.
	 */
	public String comm (String engs, int chap, int sec ) {
	    int i;
	    JSONObject job;
	    String ret="";
        if(get_url.data==null) return "comm no data";
	    JSONObject  job1;
        try {
       		job1=new JSONObject(get_url.data);
       		if(job1.getString("status").equals("success")==false) {
       			rdic.setText(get_url.data);
       			return "Query Fail";
       		}
       		int rc=job1.getInt("record_count");
               
       		if(rc<=0) return CBOLbibleActivity.msg_nodata;
            JSONArray  aa1= job1.getJSONArray("record");
            JSONObject pre=job1.getJSONObject("prev");
            JSONObject nxt=job1.getJSONObject("next");
            CBOLbibleActivity.pchap=pre.getInt("chap");
            CBOLbibleActivity.psec=pre.getInt("sec");
            CBOLbibleActivity.nchap=nxt.getInt("chap");
            CBOLbibleActivity.nsec=nxt.getInt("sec");
	        String tmpby="";
	        // Each record supplies a title and com_text; the text goes through align, which also
	        // turns SN markers into links.
	        for(i=0;i<rc;i++) {
	            	job=aa1.getJSONObject(i);
	                tmpby= job.getString("com_text");
	                String ttag=job.getString("title");
	                ret+=ttag+CBOLbibleActivity.msg_comm;
	                if(csearch_str.length()>0) {
	                	ret+=":<a href=\"javascript:window.web_call.csearch('"+js_arg(csearch_str)+"');\">Search Result</a>";
	                }
	                ret+="<br/>"+align(tmpby);
	        }

            ret=bible_tool.link_ref(ret,engs);
            ret=ret+"<br/>&nbsp;&nbsp;<a href=\"javascript:window.web_call.wmemo();\">"+CBOLbibleActivity.msg_memo+"</a>";
            return ret;
            
        }catch(Exception e) {
			// Any JSON failure gives the no-network message with the exception appended.
			return CBOLbibleActivity.str_nonet+
        			"<a href=\"javascript:window.web_call.set_network();\">"+
        			CBOLbibleActivity.str_enablenet+
        			"</a>"+e;
        }
        
	}

    /**
     * Returns the dictionary entry for a Strong's number as plain text, or an empty string when
     * the number is not in the local table. A book below 39 selects hfhl and NTOT 2; any other
     * selects gfhl and NTOT 1, and only in that case is a further entry fetched from the server
     * and appended. get_url.data is overwritten here, so any reply an earlier fetch left there is
     * gone after this call.
     */
    public String sn(String strongx,int book){
    	String s="";
    	try{
    		// Pads the number to five digits, so 123 gives 00123. A value that does not parse,
    		// such as one ending in a letter, is split: the digits are padded to four and the last
    		// character is kept, so 123a gives 0123a.
    		int ns=Integer.parseInt(strongx);
    		NumberFormat formatter = new DecimalFormat("00000");
			s=formatter.format(ns);
    	}catch(Exception e) {
    		int ns=Integer.parseInt(strongx.substring(0,strongx.length()-1));
    		NumberFormat formatter = new DecimalFormat("0000");
			s=formatter.format(ns)+strongx.charAt(strongx.length()-1);
    		
    	}
    	Cursor cur;
    	if(book<39) 
    		NTOT=2;
    	else 
    		NTOT=1;
    	if(NTOT==1) {
    		cur= CBOLbibleActivity.db.rawQuery("select txt from gfhl where gsnum='"+s+"'",null);
    	}
        else { 
        	cur= CBOLbibleActivity.db.rawQuery("select txt from hfhl where hsnum='"+s+"'",null);
        }
    	if(cur.getCount()>0) {
    		cur.moveToFirst();
    		String des=cur.getString(0);
    		cur.close();
    		sntmp=strongx;
    		// Cleared before the thread starts, so the wait below can tell when this thread has
    		// written its result.
    		get_url.data=null;
            Thread tt= new Thread(){
    		public void run(){
    			 String ns="";
    		     // NTOT is read from this object when the thread runs. With NTOT 1 the thread
    		     // stores the whole UTF-8 reply of sbdag.php, read line by line, or an error
    		     // message on failure. With NTOT 2 it stores an empty string at once, which ends
    		     // the wait and returns only the local text.
    		     if(NTOT==1) {
			    	 String line="",addr_gx=CBOLbibleActivity.web_site+"sbdag.php?gb="+CBOLbibleActivity.gbcode+"&k="+sntmp;
				     try {
					     URL addr= new URL(addr_gx);
					     URLConnection connection= addr.openConnection();
					     connection.setAllowUserInteraction(false);           
					     BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream(),"utf-8"));
					     try {
						     while ((line=br.readLine())!=null){
						    	ns+=line+"\n";
						     }
					     } finally {
						     br.close();
					     }
				     }catch (Exception e)	{
					     ns="Error in get_url==="+e.toString()+addr_gx;
				     }
				     get_url.data=ns;
    		        }else {
    		        	get_url.data="";
    		        }
    		   }
            };
            tt.start();
        	int stag=0;
    		try {
	    		// Waits in 100 ms steps while no result is stored. With the limit of 500 the loop
	    		// sleeps at most six times, about 600 ms, and then carries on with whatever is
	    		// there.
	    		while ((get_url.data==null)&&(stag<=500)) {
	    			Thread.sleep(100);
	    			stag+=100;
	    		}
			}catch(Exception e) {}
    		
            // A missing reply, an empty reply, an error text that is not JSON, a failed status or
            // a reply with no records each fall back to the local entry alone.
            if((get_url.data==null)||(get_url.data.length()<=0)){
            	return des;
            }
            try {
	          JSONObject  job=new JSONObject(get_url.data);
	          if(job.getString("status").equals("success")==false)
	              return des;
	          int rc=job.getInt("record_count");
	          if(rc<=0)
	              return des;
	          // Only the first record is used. Its opening div and span tags for idt and exp
	          // become two spaces and the closing tags are dropped; the text is then wrapped by
	          // aligna under a separator line and the record's sn.
	          JSONObject js= job.getJSONArray("record").getJSONObject(0);
	          String xstr=js.getString("dic_text");
	          xstr=xstr.replaceAll("<div class=\"idt\">","  ").replaceAll("</div>","").replaceAll("<span class=\"exp\">","  ").replaceAll("</span>","");
	          return des+"\n============================================\n"+CBOLbibleActivity.msg_cbdag+": "+js.getString("sn")+"\n"+aligna(xstr);

            }catch(Exception e) {
                return des;
            }
    	}else {
        	cur.close();
        	return "";
        }
    }
    /**
     * Formats dictionary text as plain lines of at most 25 characters, not HTML. Leading blank
     * lines are skipped and every line is trimmed. Starting with the first line that contains any
     * delem entry, that line and every later piece get three leading spaces, since indent is set
     * there and never cleared; earlier lines get no indent. Example: a 60-character line is
     * written as pieces of 25, 25 and 10 characters.
     */
    private String aligna(String ttext){
		int i;
		String []delem=CBOLbibleActivity.delem;
        String [] des=ttext.split("\n");
        String ttt="",ret="",indent="";
        boolean ft=true;
        int [] a1=new int[des.length];
        int i1,i2;
        int ctag=0,ntag=0;
        for(i1=0;i1<des.length;i1++){
	       		 if((des[i1].trim().length()==0)&&(ft==true)) continue;
	      		 ft=false;
	      		 a1[i1]=-1;
	      		 for(i2=0;i2<delem.length;i2++){
	      			 a1[i1]=des[i1].indexOf(delem[i2]);
	      			 if(a1[i1]>=0) {
	      				 ntag=3;
	      				 break;
	      			 }
	      		 }
	      		 if(a1[i1]>=0) {
	      			for(i=0;i<des[i1].length();i++) {
	      				 if(des[i1].toCharArray()[i]!=' ') {
	      					 break;
	      				 }
	      			}
	      			ctag=ntag;
	         		indent="";
	         		for(int tti=0;tti<ctag;tti++)
        				indent+=" ";
	         		ttt=des[i1].trim();
	         	}else {
	         			ttt=des[i1].trim();
	          }
	          // wrap at 25 characters, keeping the current indent on every piece
	          while(ttt.length()>25) {
 	        	  ret+=indent+ttt.substring(0,25)+"\n";
 	        	  ttt=ttt.substring(25);
	        	 }
	        	 ret+=indent+ttt+"\n";
	       	}
	        return ret;
	    }
 
/**
 * Handoff between csearch and its worker: inse stays true until the worker has finished building
 * csret.
 */
static boolean inse;
static String csret="";
 /**
  * Searches commentary text for key and returns an HTML list of hits, each linking to par with
  * comm 1 for that passage. Without local commentary the search runs on the server through a
  * worker thread; with it, a LIKE query runs on the local comment database. Both paths record the
  * trimmed key in csearch_str, so later commentary pages can link back to the results.
  */
 String csearch(final String key) {

		// A blank key returns a prompt with a link back to search.html.
		if(key.trim().length()==0)
			return "No input! <a href=\"search.html\"><font size=\"+2\">"+CBOLbibleActivity.msg_search_again+"</font></a>";
		
   		if(CBOLbibleActivity.comment_local==false) {
			
			if(chkConnectionStatus()==false) 
				return CBOLbibleActivity.str_nonet+
						"<a href=\"javascript:window.web_call.set_network();\">"+
			       		CBOLbibleActivity.str_enablenet+
			       		"</a>"; 
		 	
			   
	   		// Set before the thread starts, so the wait below cannot see a stale false.
	   		inse=true;
	   		Thread tt= new Thread(){
	    		public void run(){
			    	// The key is URL-encoded with Uri.encode before it goes into the query string.
			    	String addr_s=CBOLbibleActivity.web_site+"ssc.php?gb="+CBOLbibleActivity.gbcode+"&key="+Uri.encode(key);
					String text="",line;
					int i;
				    try {
				    	csret="";
					    URL addr= new URL(addr_s);
					    URLConnection connection= addr.openConnection();
					    connection.setAllowUserInteraction(false);
					      
					    BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream(),"utf-8"));
					    try {
						    while ((line=br.readLine())!=null){
						      text+=line+"\n";
						    }
					    } finally {
						    br.close();
					    }
					        
					    // Reply shape: status, record_count and a record array holding book_name,
					    // engs, bchap, bsec and chinesef; record_count rows are read.
					    JSONObject  job=new JSONObject(text);
					    if(job.getString("status").equals("success")==false) {
					          csret="Query Fail";
					    } else {
						    int rc=job.getInt("record_count");
						    if(rc<=0)
						        csret= CBOLbibleActivity.msg_nodata;
						    else {
							    csret=rc+CBOLbibleActivity.msg_item+" <a href=\"search.html\"><font size=\"+2\">"+CBOLbibleActivity.msg_search_again+"</font></a><br/>";
							    csret+="<table border=\"1\">";
							    JSONArray ja= job.getJSONArray("record");
							    JSONObject js;
							    for(i=0;i<rc;i++) {
							        js= ja.getJSONObject(i);
							        // Each hit shows the book name and a link to the passage;
							        // values are escaped with html_text for display and with
							        // js_arg inside the call.
							        csret+="<tr><td><nobr>"+
						           			html_text(js.getString("book_name"))+
							        		"<a href=\"javascript:window.web_call.par('"+
							        		js_arg(js.getString("engs"))+
							        		"',"+
							        		js.getInt("bchap")+
							        		","+
							        		js.getInt("bsec")+
							        		",1);\"></nobr>"+
							        		html_text(js.getString("chinesef"))+
							        		" "+
							        		js.getInt("bchap")+
							        		":"+
							        		js.getInt("bsec")+
							        		"</a></td></tr>";
							    }
						    }
					    }
				     }catch (Exception e)	{
				    	 // On failure the exception text becomes the result.
				    	 csret="nee="+e.toString();
				     }
				     // The closing tag is added on every outcome, and csret is finished before
				     // inse is cleared, so once the caller sees inse false it reads the complete
				     // text.
				     csret=csret+"</table>";
				     inse=false;
				     csearch_str=key.trim();
	    		}
	   		};
			tt.start();

			// Polls every 250 ms for up to 40 rounds, about 10 seconds. If the worker is still
			// running by then, csret is returned as it stands at that moment.
			try {
				int stag=0;
				while ((inse==true)&&(stag<40)) {
					Thread.sleep(250);
					stag++;
				}
			}catch(Exception e) {
				csret=e.toString();
			}
			return csret;
			
		}else {
			// Local path: the key is recorded before querying so that the links on later
			// commentary pages rerun it.
			csearch_str=key.trim();
			int i,ii,bchap,bsec;
			
			// Single quotes are doubled for the SQL literal; % and _ in the key keep their LIKE
			// wildcard meaning.
			String qkey=key.trim().replaceAll("'","''");
			String ret="";
			Cursor cur_c; 
		    String tmpeng;
		        			
		     // Matches any comment with a tag below 4 whose text contains the key, ordered by tag,
		     // book, chapter and verse.
		     cur_c= CBOLbibleActivity.db_comment.rawQuery("select A.engs,A.bchap,A.bsec,A.echap,A.esec,A.txt,A.id,A.tag from comment as A"
		    		+" where A.tag<4 and A.txt like '%"+qkey+"%' order by A.tag asc,A.engs asc,A.bchap asc,A.bsec asc",null);
		
			if(cur_c.getCount()>0) {
				ret=cur_c.getCount()+CBOLbibleActivity.msg_item+" <a href=\"search.html\"><font size=\"+2\">"+CBOLbibleActivity.msg_search_again+"</font></a><br/>";
			    ret+="<table border=\"1\">";
			    cur_c.moveToFirst();
			    for(i=0;i<cur_c.getCount();i++){
			        tmpeng=cur_c.getString(0).trim();
		        	bchap=cur_c.getInt(1);
		        	bsec=cur_c.getInt(2);
		        	int tag=cur_c.getInt(7);
		        	
		        	String ttmpby=CBOLbibleActivity.msg_comm+":";
		        	String ttag="";
		        	if(tag==1) ttag="CBOL"+ttmpby;
		        	else if(tag==2) ttag="isa"+ttmpby;
		        	else if(tag==3) ttag="FHL"+ttmpby;
		        	else if(tag==4) ttag="TSK"+ttmpby;
		        	else ttag="";   
		        	// ii becomes the book's position in CBOLbibleActivity.ENGS and selects its
		        	// display name from booklist.
		        	for(ii=0;ii<CBOLbibleActivity.ENGS.length;ii++) {
		        		if(tmpeng.equals(CBOLbibleActivity.ENGS[ii]))
		        		break;
					}
					ret+="<tr><td><nobr>"+ttag+"<a href=\"javascript:window.web_call.par('"+js_arg(tmpeng)+"',"+bchap+","+bsec+",1);\"></nobr>"+CBOLbibleActivity.booklist[ii]+" "+bchap+":"+bsec+"</a></td></tr>";
		        	cur_c.moveToNext();
				   }
			
				ret+="</table>";
			}else {
	            ret="No result!";
	        }
			cur_c.close();
	
	        return ret;
			
		}
	}

    /**
     * Searches verse text and returns an HTML result list grouped by book, with links to squery,
     * to par with comm 0 and to par with comm 1 for each verse. kind 0 matches words; kind 1 and 2
     * match Strong's numbers. range 0 covers all books, 1 ids above 39 and 2 ids below 40, and any
     * nonzero from or to switches to an id range. ver 1 or 2 picks the first or second selected
     * version; anything else picks version 0.
     */
    String search(String key,int kind,int range,int from,int to,int ver) {
		int version=0;
		if(ver==1) {
			version=CBOLbibleActivity.version1;
		} else if(ver==2) {
			version=CBOLbibleActivity.version2;
		} else {
			version=0;
		}
				
	    if(key.trim().length()==0)
	        return "No input! <a href=\"search.html\"><font size=\"+2\">"+CBOLbibleActivity.msg_search_again+"</font></a>";
	            
	    // A key starting with # is passed to bible_tool.proc_ref instead of being searched.
	    if(key.trim().charAt(0)=='#') {
	        return bible_tool.proc_ref(key,0);
	    }
	    
	    // A version whose book is ncv is refused with a message.
	    if((ver==1)&&(CBOLbibleActivity.bible_data[CBOLbibleActivity.version1].book.equals("ncv")) ) {
			return "This Version Can not Search!<br/><a href=\"search.html\"><font size=\"+2\">"+CBOLbibleActivity.msg_search_again+"</font></a>";			
		}
	    if((ver==2)&&(CBOLbibleActivity.bible_data[CBOLbibleActivity.version2].book.equals("ncv")) ) {
			return "This Version Can not Search!<br/><a href=\"search.html\"><font size=\"+2\">"+CBOLbibleActivity.msg_search_again+"</font></a>";			
		}
	    
	    String ret="";
	    String kword=key.trim().replaceAll("'","''");
	    String tmpstr="";
    	String tmpstr1=null;
	    String sqls="";
	    
    	try {
	        // An out-of-range version index falls back to 0.
	        if((version>=0)&&(version<CBOLbibleActivity.bible_data.length)) {
	            
	        } else {
	            version=0;
	        }
	        // Strong's searches use the unv table with a marker built from the number, so key 25
	        // gives G25> for kind 1 and H025> for kind 2; a key that is not an integer ends in
	        // Input Error. A range of 0 defaults to 1 for kind 1 and to 2 for kind 2.
	        if(kind==1) {
	            kword="G"+Integer.parseInt(key)+">";
	            if(range==0) range=1;
	            sqls="unv";
	        }else if(kind==2) {
	            kword="H0"+Integer.parseInt(key)+">";
	            if(range==0) range=2;
	            sqls="unv";
	        }else {
	            // Word searches use the version's own table, prefixed with nstr when its strong
	            // flag is 1.
	            if(CBOLbibleActivity.bible_data[version].strong==1) {
	            	sqls="nstr"+CBOLbibleActivity.bible_data[version].book;
	            }else {
	            	sqls=CBOLbibleActivity.bible_data[version].book;
	        	}
	        }
	    }catch(Exception e) {
	        ret= "Input Error:"+e;
	        return ret;
	    }
	    
	    // A single bound becomes both ends, and reversed bounds are swapped: from 0 with to 5
	    // gives ids 5 to 5, and from 10 with to 3 gives 3 to 10.
	    if((from!=0)||(to!=0)) {
	        if(from==0) {
	            from=to;
	            range=3;
	        }else if(to==0) {
	            to=from;
	            range=3;
	        }else {
	            range=3;
	            if(from>to) {
	                int tid=from;
	                from=to;
	                to=tid;
	            }
	        }
	    }
	    String btag="";
	    if((range==0))
	        btag="";
	    else if(range==1)
	        btag=" and main.id>39";
	    else if(range==2) 
	        btag=" and main.id<40";
	    else 
	        btag=" and main.id>="+from+" and main.id<="+to;

	    // Each space-separated word adds its own LIKE clause, so a verse must contain all of them.
	    String []sarr=kword.split(" ");
	    for(int k=0;k<sarr.length;k++) {
	        if(sarr[k].trim().length()==0) continue;
	        tmpstr+=" and A.txt like '%"+sarr[k]+"%'";
	    }
	    
	    // Joins the verse table with main by book to get the book id and short name; rows come in
	    // verse id order.
	    sqls="select main.engs,A.chap,A.sec,A.txt,main.id,main.chineses from "+sqls+" as A,main where A.engs=main.engs"+tmpstr+" "+btag+" order by A.id asc";
	    		
		Cursor cur;
		// Other versions live in their own database file, named LOCAL_DIR plus bible_, DB_PRE, the
		// book name and .db. The file is opened on first use and kept in db1 or db2. unv is read
		// from db.
		if((ver==1)&&(CBOLbibleActivity.bible_data[CBOLbibleActivity.version1].book.equals("unv")==false)) {
    	    if((CBOLbibleActivity.db1==null)||(CBOLbibleActivity.db1.isOpen()==false)) {
    			CBOLbibleActivity.db1=SQLiteDatabase.openOrCreateDatabase(CBOLbibleActivity.LOCAL_DIR+"bible_"+CBOLbibleActivity.DB_PRE+CBOLbibleActivity.bible_data[CBOLbibleActivity.version1].book + ".db", null);
    		}
    		cur=CBOLbibleActivity.db1.rawQuery(sqls, null);
    		
		}else if((ver==2)&&(CBOLbibleActivity.bible_data[CBOLbibleActivity.version2].book.equals("unv")==false)) {
			if((CBOLbibleActivity.db2==null)||(CBOLbibleActivity.db2.isOpen()==false)) {
				CBOLbibleActivity.db2 = SQLiteDatabase.openOrCreateDatabase(CBOLbibleActivity.LOCAL_DIR+"bible_"+CBOLbibleActivity.DB_PRE+CBOLbibleActivity.bible_data[CBOLbibleActivity.version2].book + ".db", null);
			}
			cur=CBOLbibleActivity.db2.rawQuery(sqls, null);
		}else {
	    	cur= db.rawQuery(sqls, null);
		}
	    int rc=cur.getCount();
	    // More than 400 hits are refused with msg_toomany, and no hits give msg_nodata1.
	    if(rc>400) {
				cur.close();
				return CBOLbibleActivity.msg_toomany+" <a href=\"search.html\"><font size=\"+2\">"+CBOLbibleActivity.msg_search_again+"</font></a>";
			
	    }
	    if(rc==0) {
				cur.close();
		        return CBOLbibleActivity.msg_nodata1+" <a href=\"search.html\"><font size=\"+2\">"+CBOLbibleActivity.msg_search_again+"</font></a>";
		    
	    }
	    
	    
	    cur.moveToFirst();
	    ret=CBOLbibleActivity.msg_total+cur.getCount()+CBOLbibleActivity.msg_item+"<br/>";
	    // Highlight colours for the search words, cycling after 14.
	    String bcolor[]={"#ff0000","#ff33cc","#cc3333","#0000ff","#333399","#004080","#00c4c4","#339900","#ff8000","#bb00c5","#ffff66","#a0ffff","#99ff99","#ff9999"};
	    int ii=0;
	    int lastp=0;
	    // rows are ordered by id, so each book forms one contiguous group
	    for(int i=0;i<cur.getCount();i++) {
			cur.moveToPosition(i);
	    	// The inner loop moves i past the rows of book cid, and i-- steps back to the group's
	    	// last row, while lastp marks its first. Example: ids 1, 1, 2 give a first group of
	    	// rows 0 to 1 (count 2); lastp then becomes 2 and the outer loop resumes at row 2.
	    	int cid=cur.getInt(4);
	    	for(;i<cur.getCount();i++) {
				cur.moveToPosition(i);
				if(cid!=cur.getInt(4)) {
					break;
	    		}
				cur.moveToNext();
	    	}
    		i--;
		    // booklist is indexed by book id minus one.
		    ret+=CBOLbibleActivity.booklist[cid-1]+" "+(i-lastp+1)+CBOLbibleActivity.msg_item+"<br/>";
		    ret+="<table border=\"1\">";
	    	while(lastp<=i) {
				cur.moveToPosition(lastp);
		    	int chap=cur.getInt(1);
		    	int sec=cur.getInt(2);
				String engs=cur.getString(0).trim();
				// This zero-based book index is passed to squery and to proc_Strong.
				int id=cur.getInt(4)-1;
		    	if(kind==0) {
					String txt=cur.getString(3);
					for(ii=0;ii<sarr.length;ii++) {
						if(sarr[ii].trim().length()==0) continue;
						// the word as typed (quotes undoubled), matched as plain text
						String word=sarr[ii].replace("''","'");
			            // Each word is wrapped in a coloured strong tag, so the third word gets
			            // bcolor[2].
			            txt=txt.replace(word,"<strong style=\"background-color:"+bcolor[ii%(bcolor.length)]+";\">"+word+"</strong>");
		                
		            }
		            tmpstr1=txt;
		    	}else if(kind==1) {
		            // Strong's searches render the verse through proc_Strong and highlight
		            // &lt;N&gt;, with N taken as an integer, so key 0025 highlights &lt;25&gt;.
		            tmpstr1=bible_tool.proc_Strong(cur.getString(3),id);
		            tmpstr1=tmpstr1.replaceAll("&lt;"+Integer.parseInt(key)+"&gt;","<strong style=\"background-color:#ffff00;\">&lt;"+Integer.parseInt(key)+"&gt;</strong>");
		    	}else if(kind==2) {
		            tmpstr1=bible_tool.proc_Strong(cur.getString(3),id);
		            tmpstr1=tmpstr1.replaceAll("&lt;"+Integer.parseInt(key)+"&gt;","<strong style=\"background-color:#ffff00;\">&lt;"+Integer.parseInt(key)+"&gt;</strong>");
		    	}
		        ret+="<tr><td><a href=\"javascript:window.web_call.squery("+id+","+chap+","+sec+");\">"+chap+":"+sec+"</a> <a href=\"javascript:window.web_call.par('"+js_arg(engs)+"',"+chap+","+sec+",0);\"><nobr>"+CBOLbibleActivity.msg_orig+"</a></nobr><br/><nobr><a href=\"javascript:window.web_call.par('"+js_arg(engs)+"',"+chap+","+sec+",1);\">"+CBOLbibleActivity.msg_comm+"</a></nobr></td>";
		        
				// The cell class follows the chosen version's proc value: 2 gives right-aligned
				// g2, 1 gives g1, 3 gives g3, 4 gives g4, and any other value gives no class.
				if(CBOLbibleActivity.bible_data[version].proc==2) {
					ret+="<td align=\"right\" class=\"g2\">"+tmpstr1+"</td></tr>";
				}else if(CBOLbibleActivity.bible_data[version].proc==1) {
					ret+="<td class=\"g1\">"+tmpstr1+"</td></tr>";
				}else if(CBOLbibleActivity.bible_data[version].proc==3) {
					ret+="<td class=\"g3\">"+tmpstr1+"</td></tr>";
				}else if(CBOLbibleActivity.bible_data[version].proc==4) {
					ret+="<td class=\"g4\">"+tmpstr1+"</td></tr>";
				}else {
					ret+="<td>"+tmpstr1+"</td></tr>";
				}
				cur.moveToNext();
				lastp++;
		    }
		    ret+="</table>";
		    // The next group starts after the last row just written, and the outer loop's
		    // increment then moves i to that row as well.
		    lastp=i+1;
		
		}
		
		 ret+=" <a href=\"search.html\"><font size=\"+2\">"+CBOLbibleActivity.msg_search_again+"</font></a>";
		
		cur.close();
	    return ret;
	}
        
    /**
     * Returns true only when the active network seen through now_context is connected or
     * connecting; with no active network it returns false.
     */
    static boolean chkConnectionStatus() {
    	ConnectivityManager conn;
        conn = (ConnectivityManager)CBOLbibleActivity.now_context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = conn.getActiveNetworkInfo();
        if(ni!=null){
            return ni.isConnectedOrConnecting();
        }else{
            return false;
        }
    }
    
}
