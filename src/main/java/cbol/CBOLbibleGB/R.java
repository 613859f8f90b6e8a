package cbol.CBOLbibleGB;

public final class R {

	private R() {
	}

	public static final class anim {
		public static final int slide_in = 0x7f010000;
		public static final int slide_out = 0x7f010001;

		private anim() {
		}
	}

	public static final class array {
		public static final int NPMSG = 0x7f020000;
		public static final int TPC = 0x7f020001;
		public static final int TPE = 0x7f020002;
		public static final int audiohb = 0x7f020003;
		public static final int audiohb_cfg = 0x7f020004;
		public static final int audiohb_name = 0x7f020005;
		public static final int chinesef = 0x7f020006;
		public static final int chineses = 0x7f020007;
		public static final int delem = 0x7f020008;

		private array() {
		}
	}

	public static final class color {
		public static final int black = 0x7f030000;
		public static final int blue = 0x7f030001;
		public static final int gray = 0x7f030002;
		public static final int green = 0x7f030003;
		public static final int red = 0x7f030004;
		public static final int text_color = 0x7f030005;
		public static final int white = 0x7f030006;
		public static final int yellow = 0x7f030007;

		private color() {
		}
	}

	public static final class drawable {
		public static final int book_selector = 0x7f040000;
		public static final int ic_launcher = 0x7f040001;

		private drawable() {
		}
	}

	public static final class id {
		public static final int Auto = 0x7f050000;
		public static final int GestureButton = 0x7f050001;
		public static final int Land = 0x7f050002;
		public static final int Port = 0x7f050003;
		public static final int RG_C = 0x7f050004;
		public static final int Rot = 0x7f050005;
		public static final int ask_chap = 0x7f050006;
		public static final int ask_sec = 0x7f050007;
		public static final int audio_list = 0x7f050008;
		public static final int bible_v = 0x7f050009;
		public static final int book = 0x7f05000a;
		public static final int bot_reset = 0x7f05000b;
		public static final int bot_search = 0x7f05000c;
		public static final int buttonbar = 0x7f05000d;
		public static final int buttonbarc = 0x7f05000e;
		public static final int comm_v = 0x7f05000f;
		public static final int comment_download = 0x7f050010;
		public static final int go_comm = 0x7f050011;
		public static final int go_hist = 0x7f050012;
		public static final int go_orig = 0x7f050013;
		public static final int go_sel = 0x7f050014;
		public static final int go_text = 0x7f050015;
		public static final int histlist = 0x7f050016;
		public static final int history = 0x7f050017;
		public static final int isPress = 0x7f050018;
		public static final int isRotate = 0x7f050019;
		public static final int memo = 0x7f05001a;
		public static final int mleave = 0x7f05001b;
		public static final int mmail = 0x7f05001c;
		public static final int mmsg = 0x7f05001d;
		public static final int mnext = 0x7f05001e;
		public static final int mprev = 0x7f05001f;
		public static final int next_chap = 0x7f050020;
		public static final int next_sec = 0x7f050021;
		public static final int parsing_download = 0x7f050022;
		public static final int prev_chap = 0x7f050023;
		public static final int prev_sec = 0x7f050024;
		public static final int sB = 0x7f050025;
		public static final int sG = 0x7f050026;
		public static final int sR = 0x7f050027;
		public static final int sample_txt = 0x7f050028;
		public static final int sample_v = 0x7f050029;
		public static final int seekBar_BC = 0x7f05002a;
		public static final int seekBar_GC = 0x7f05002b;
		public static final int seekBar_RC = 0x7f05002c;
		public static final int seekBar_textsize = 0x7f05002d;
		public static final int sel_msg = 0x7f05002e;
		public static final int set_pmode = 0x7f05002f;
		public static final int snd_appear = 0x7f050030;
		public static final int snd_go = 0x7f050031;
		public static final int snd_next = 0x7f050032;
		public static final int snd_nsn = 0x7f050033;
		public static final int snd_ok = 0x7f050034;
		public static final int snd_prev = 0x7f050035;
		public static final int snd_tx = 0x7f050036;
		public static final int spin_version1 = 0x7f050037;
		public static final int spin_version2 = 0x7f050038;
		public static final int stop_setup = 0x7f050039;
		public static final int strongbox = 0x7f05003a;
		public static final int tbcolor = 0x7f05003b;
		public static final int texts = 0x7f05003c;
		public static final int textver = 0x7f05003d;
		public static final int tfcolor = 0x7f05003e;
		public static final int version1_download = 0x7f05003f;
		public static final int version2_download = 0x7f050040;
		public static final int wbcolor = 0x7f050041;
		public static final int wfcolor = 0x7f050042;

		private id() {
		}
	}

	public static final class layout {
		public static final int audio_bible = 0x7f060000;
		public static final int comment = 0x7f060001;
		public static final int history = 0x7f060002;
		public static final int main = 0x7f060003;
		public static final int main_bible = 0x7f060004;
		public static final int main_sec = 0x7f060005;
		public static final int memo = 0x7f060006;
		public static final int setup = 0x7f060007;
		public static final int sndic = 0x7f060008;
		public static final int vsetup = 0x7f060009;

		private layout() {
		}
	}

	public static final class string {
		public static final int GBCODE = 0x7f070000;
		public static final int Gestureoff = 0x7f070001;
		public static final int Gestureon = 0x7f070002;
		public static final int IV = 0x7f070003;
		public static final int KEY = 0x7f070004;
		public static final int app_name = 0x7f070005;
		public static final int ask_book = 0x7f070006;
		public static final int ask_chap = 0x7f070007;
		public static final int ask_read = 0x7f070008;
		public static final int ask_sec = 0x7f070009;
		public static final int ask_sel = 0x7f07000a;
		public static final int chap_next = 0x7f07000b;
		public static final int chap_prev = 0x7f07000c;
		public static final int clear_history = 0x7f07000d;
		public static final int comment_download = 0x7f07000e;
		public static final int comment_erase = 0x7f07000f;
		public static final int comment_upgrade = 0x7f070010;
		public static final int datapath = 0x7f070011;
		public static final int db_name = 0x7f070012;
		public static final int db_pre = 0x7f070013;
		public static final int db_source = 0x7f070014;
		public static final int dbversion = 0x7f070015;
		public static final int download = 0x7f070016;
		public static final int enablenet = 0x7f070017;
		public static final int erase = 0x7f070018;
		public static final int go_comm = 0x7f070019;
		public static final int go_hist = 0x7f07001a;
		public static final int go_text = 0x7f07001b;
		public static final int hello = 0x7f07001c;
		public static final int memoGestureoff = 0x7f07001d;
		public static final int memoGestureon = 0x7f07001e;
		public static final int msg_Rotate = 0x7f07001f;
		public static final int msg_about = 0x7f070020;
		public static final int msg_about_us = 0x7f070021;
		public static final int msg_ana = 0x7f070022;
		public static final int msg_audiobible = 0x7f070023;
		public static final int msg_auto = 0x7f070024;
		public static final int msg_cbdag = 0x7f070025;
		public static final int msg_chap = 0x7f070026;
		public static final int msg_chap_song = 0x7f070027;
		public static final int msg_comm = 0x7f070028;
		public static final int msg_complete = 0x7f070029;
		public static final int msg_content = 0x7f07002a;
		public static final int msg_exp = 0x7f07002b;
		public static final int msg_fhl = 0x7f07002c;
		public static final int msg_finish = 0x7f07002d;
		public static final int msg_gosetup = 0x7f07002e;
		public static final int msg_goto = 0x7f07002f;
		public static final int msg_history = 0x7f070030;
		public static final int msg_item = 0x7f070031;
		public static final int msg_land = 0x7f070032;
		public static final int msg_memo = 0x7f070033;
		public static final int msg_merge_last_sec = 0x7f070034;
		public static final int msg_mmail = 0x7f070035;
		public static final int msg_mnext = 0x7f070036;
		public static final int msg_mprev = 0x7f070037;
		public static final int msg_msave = 0x7f070038;
		public static final int msg_mtime = 0x7f070039;
		public static final int msg_nodata = 0x7f07003a;
		public static final int msg_nodata1 = 0x7f07003b;
		public static final int msg_orig = 0x7f07003c;
		public static final int msg_orig_orig = 0x7f07003d;
		public static final int msg_parsing = 0x7f07003e;
		public static final int msg_per = 0x7f07003f;
		public static final int msg_port = 0x7f070040;
		public static final int msg_pro = 0x7f070041;
		public static final int msg_remark = 0x7f070042;
		public static final int msg_reset = 0x7f070043;
		public static final int msg_sB = 0x7f070044;
		public static final int msg_sG = 0x7f070045;
		public static final int msg_sR = 0x7f070046;
		public static final int msg_search_again = 0x7f070047;
		public static final int msg_sec = 0x7f070048;
		public static final int msg_select_bible = 0x7f070049;
		public static final int msg_selected = 0x7f07004a;
		public static final int msg_setup = 0x7f07004b;
		public static final int msg_sn = 0x7f07004c;
		public static final int msg_tbcolor = 0x7f07004d;
		public static final int msg_tfcolor = 0x7f07004e;
		public static final int msg_toomany = 0x7f07004f;
		public static final int msg_total = 0x7f070050;
		public static final int msg_translate = 0x7f070051;
		public static final int msg_two_version_fail = 0x7f070052;
		public static final int msg_ubs = 0x7f070053;
		public static final int msg_view = 0x7f070054;
		public static final int msg_wbcolor = 0x7f070055;
		public static final int msg_wfcolor = 0x7f070056;
		public static final int msg_wh = 0x7f070057;
		public static final int ncv_name = 0x7f070058;
		public static final int ncv_source = 0x7f070059;
		public static final int no_select = 0x7f07005a;
		public static final int nonet = 0x7f07005b;
		public static final int parsing_download = 0x7f07005c;
		public static final int parsing_erase = 0x7f07005d;
		public static final int parsing_upgrade = 0x7f07005e;
		public static final int sample_txt = 0x7f07005f;
		public static final int sdpath = 0x7f070060;
		public static final int search_bot = 0x7f070061;
		public static final int sec_next = 0x7f070062;
		public static final int sec_prev = 0x7f070063;
		public static final int set_pmode = 0x7f070064;
		public static final int sn_box = 0x7f070065;
		public static final int sn_boxlong = 0x7f070066;
		public static final int sn_verse = 0x7f070067;
		public static final int text_size = 0x7f070068;
		public static final int textver = 0x7f070069;
		public static final int upgrade = 0x7f07006a;

		private string() {
		}
	}
}
