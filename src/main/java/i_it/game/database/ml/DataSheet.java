/*
 * Holds two fixed lookup tables, filled once in the static initializer, that translate between
 * digit strings and two-letter codes. One table uses five-digit keys and the other uses four-digit
 * keys, some of which carry a dash suffix. getMLData and getMLOperation map a key to its code with
 * a hash lookup. getNormalData and getNormalOperation go the other way by scanning the entries for
 * a matching code. Both maps are static, so every instance reads the same tables and, through the
 * two map getters, can change them.
 */
package i_it.game.database.ml;

import java.util.HashMap;
import java.util.Map;

public class DataSheet
{
	/**
	 * Maps a five-digit key to a two-letter code. It is shared by all instances and is final only
	 * as a reference, so entries can still be changed through getDatas.
	 */
	private static final HashMap<String, String> datas;
	/**
	 * Maps a four-digit key, optionally followed by a dash and two digits, to a two-letter code.
	 * The same codes as in datas appear here too, which causes no clash because these methods
	 * never consult both maps together.
	 */
	private static final HashMap<String, String> actions;
	
	/**
	 * Nothing to set up here. Both tables are static and already complete once the class is
	 * initialized, so any instance behaves the same as any other.
	 */
	public DataSheet()
	{
		
	}
	
	public String getMLData(String key)
	{
		// Plain HashMap lookup, so a key missing from the table returns null, not an empty string.
		// For example, "11114" returns null because keys use only the digits 1 to 3.
		return datas.get(key);
	}
	
	public String getMLOperation(String key)
	{
		// Same contract as getMLData but against the action table. "0001" yields aa, while a key
		// outside the table yields null.
		return actions.get(key);
	}

	public String getNormalData(String value)
	{
		// Reverse lookup by linear scan, since a HashMap only indexes its keys. Each code is
		// assigned once in this table, so the first hit is the only one; for example, bb returns
		// 12111.
		for(Map.Entry<String, String> entry: datas.entrySet())
		{
			// Calling equals on the argument means a null value throws NullPointerException before
			// any comparison is made.
			if(value.equals(entry.getValue()))
				return entry.getKey();
		}
		// An unknown code yields an empty string rather than null, unlike the forward lookups.
		return "";
	}
	
	public String getNormalOperation(String value)
	{
		// Same scan as getNormalData, on the action table. Codes are unique there as well, so aa
		// returns 0001 and ei returns 0002-01.
		for(Map.Entry<String, String> entry: actions.entrySet())
		{
			if(value.equals(entry.getValue()))
				return entry.getKey();
		}
		return "";
	}
	
	public HashMap<String, String> getDatas()
	{
		// Returns the shared static map itself, so a caller's put or remove changes the lookups of
		// every instance.
		return datas;
	}
	
	public HashMap<String, String> getOperations()
	{
		// Like getDatas, this hands out the live action table rather than a copy.
		return actions;
	}
	
	/**
	 * Runs once, when the class is first initialized and before any constructor or method, so no
	 * lookup can see a half-filled table.
	 */
	static
	{
		datas = new HashMap<>();
		// Keys run in ascending order through every five-digit string of 1, 2 and 3, and codes are
		// handed out in alphabetical sequence. Reading each digit minus one as a base-3 digit
		// gives the code's position in aa, ab, and so on. For example, 12111 reads as 01000 in
		// base 3, which is 27, and the 28th code (position 27) is bb.
		datas.put("11111", "aa");
		datas.put("11112", "ab");
		datas.put("11113", "ac");
		datas.put("11121", "ad");
		datas.put("11122", "ae");
		datas.put("11123", "af");
		datas.put("11131", "ag");
		datas.put("11132", "ah");
		datas.put("11133", "ai");
		datas.put("11211", "aj");
		datas.put("11212", "ak");
		datas.put("11213", "al");
		datas.put("11221", "am");
		datas.put("11222", "an");
		datas.put("11223", "ao");
		datas.put("11231", "ap");
		datas.put("11232", "aq");
		datas.put("11233", "ar");
		datas.put("11311", "as");
		datas.put("11312", "at");
		datas.put("11313", "au");
		datas.put("11321", "av");
		datas.put("11322", "aw");
		datas.put("11323", "ax");
		datas.put("11331", "ay");
		datas.put("11332", "az");
		// Here the codes roll over from az to ba, at the 27th key. 11333 reads as 00222 in base 3,
		// which is 26, so it takes position 26.
		datas.put("11333", "ba");
		datas.put("12111", "bb");
		datas.put("12112", "bc");
		datas.put("12113", "bd");
		datas.put("12121", "be");
		datas.put("12122", "bf");
		datas.put("12123", "bg");
		datas.put("12131", "bh");
		datas.put("12132", "bi");
		datas.put("12133", "bj");
		datas.put("12211", "bk");
		datas.put("12212", "bl");
		datas.put("12213", "bm");
		datas.put("12221", "bn");
		datas.put("12222", "bo");
		datas.put("12223", "bp");
		datas.put("12231", "bq");
		datas.put("12232", "br");
		datas.put("12233", "bs");
		datas.put("12311", "bt");
		datas.put("12312", "bu");
		datas.put("12313", "bv");
		datas.put("12321", "bw");
		datas.put("12322", "bx");
		datas.put("12323", "by");
		datas.put("12331", "bz");
		datas.put("12332", "ca");
		datas.put("12333", "cb");
		datas.put("13111", "cc");
		datas.put("13112", "cd");
		datas.put("13113", "ce");
		datas.put("13121", "cf");
		datas.put("13122", "cg");
		datas.put("13123", "ch");
		datas.put("13131", "ci");
		datas.put("13132", "cj");
		datas.put("13133", "ck");
		datas.put("13211", "cl");
		datas.put("13212", "cm");
		datas.put("13213", "cn");
		datas.put("13221", "co");
		datas.put("13222", "cp");
		datas.put("13223", "cq");
		datas.put("13231", "cr");
		datas.put("13232", "cs");
		datas.put("13233", "ct");
		datas.put("13311", "cu");
		datas.put("13312", "cv");
		datas.put("13313", "cw");
		datas.put("13321", "cx");
		datas.put("13322", "cy");
		datas.put("13323", "cz");
		datas.put("13331", "da");
		datas.put("13332", "db");
		datas.put("13333", "dc");
		// The first digit changing from 1 to 2 moves the position forward by 81 (3 to the power
		// 4). So 21111 sits at position 81 and gets dd, since d is 3 and 3 × 26 + 3 = 81.
		datas.put("21111", "dd");
		datas.put("21112", "de");
		datas.put("21113", "df");
		datas.put("21121", "dg");
		datas.put("21122", "dh");
		datas.put("21123", "di");
		datas.put("21131", "dj");
		datas.put("21132", "dk");
		datas.put("21133", "dl");
		datas.put("21211", "dm");
		datas.put("21212", "dn");
		datas.put("21213", "do");
		datas.put("21221", "dp");
		datas.put("21222", "dq");
		datas.put("21223", "dr");
		datas.put("21231", "ds");
		datas.put("21232", "dt");
		datas.put("21233", "du");
		datas.put("21311", "dv");
		datas.put("21312", "dw");
		datas.put("21313", "dx");
		datas.put("21321", "dy");
		datas.put("21322", "dz");
		datas.put("21323", "ea");
		datas.put("21331", "eb");
		datas.put("21332", "ec");
		datas.put("21333", "ed");
		datas.put("22111", "ee");
		datas.put("22112", "ef");
		datas.put("22113", "eg");
		datas.put("22121", "eh");
		datas.put("22122", "ei");
		datas.put("22123", "ej");
		datas.put("22131", "ek");
		datas.put("22132", "el");
		datas.put("22133", "em");
		datas.put("22211", "en");
		datas.put("22212", "eo");
		datas.put("22213", "ep");
		datas.put("22221", "eq");
		datas.put("22222", "er");
		datas.put("22223", "es");
		datas.put("22231", "et");
		datas.put("22232", "eu");
		datas.put("22233", "ev");
		datas.put("22311", "ew");
		datas.put("22312", "ex");
		datas.put("22313", "ey");
		datas.put("22321", "ez");
		datas.put("22322", "fa");
		datas.put("22323", "fb");
		datas.put("22331", "fc");
		datas.put("22332", "fd");
		datas.put("22333", "fe");
		datas.put("23111", "ff");
		datas.put("23112", "fg");
		datas.put("23113", "fh");
		datas.put("23121", "fi");
		datas.put("23122", "fj");
		datas.put("23123", "fk");
		datas.put("23131", "fl");
		datas.put("23132", "fm");
		datas.put("23133", "fn");
		datas.put("23211", "fo");
		datas.put("23212", "fp");
		datas.put("23213", "fq");
		datas.put("23221", "fr");
		datas.put("23222", "fs");
		datas.put("23223", "ft");
		datas.put("23231", "fu");
		datas.put("23232", "fv");
		datas.put("23233", "fw");
		datas.put("23311", "fx");
		datas.put("23312", "fy");
		datas.put("23313", "fz");
		datas.put("23321", "ga");
		datas.put("23322", "gb");
		datas.put("23323", "gc");
		datas.put("23331", "gd");
		datas.put("23332", "ge");
		datas.put("23333", "gf");
		datas.put("31111", "gg");
		datas.put("31112", "gh");
		datas.put("31113", "gi");
		datas.put("31121", "gj");
		datas.put("31122", "gk");
		datas.put("31123", "gl");
		datas.put("31131", "gm");
		datas.put("31132", "gn");
		datas.put("31133", "go");
		datas.put("31211", "gp");
		datas.put("31212", "gq");
		datas.put("31213", "gr");
		datas.put("31221", "gs");
		datas.put("31222", "gt");
		datas.put("31223", "gu");
		datas.put("31231", "gv");
		datas.put("31232", "gw");
		datas.put("31233", "gx");
		datas.put("31311", "gy");
		datas.put("31312", "gz");
		datas.put("31313", "ha");
		datas.put("31321", "hb");
		datas.put("31322", "hc");
		datas.put("31323", "hd");
		datas.put("31331", "he");
		datas.put("31332", "hf");
		datas.put("31333", "hg");
		datas.put("32111", "hh");
		datas.put("32112", "hi");
		datas.put("32113", "hj");
		datas.put("32121", "hk");
		datas.put("32122", "hl");
		datas.put("32123", "hm");
		datas.put("32131", "hn");
		datas.put("32132", "ho");
		datas.put("32133", "hp");
		datas.put("32211", "hq");
		datas.put("32212", "hr");
		datas.put("32213", "hs");
		datas.put("32221", "ht");
		datas.put("32222", "hu");
		datas.put("32223", "hv");
		datas.put("32231", "hw");
		datas.put("32232", "hx");
		datas.put("32233", "hy");
		datas.put("32311", "hz");
		datas.put("32312", "ia");
		datas.put("32313", "ib");
		datas.put("32321", "ic");
		datas.put("32322", "id");
		datas.put("32323", "ie");
		datas.put("32331", "if");
		datas.put("32332", "ig");
		datas.put("32333", "ih");
		datas.put("33111", "ii");
		datas.put("33112", "ij");
		datas.put("33113", "ik");
		datas.put("33121", "il");
		datas.put("33122", "im");
		datas.put("33123", "in");
		datas.put("33131", "io");
		datas.put("33132", "ip");
		datas.put("33133", "iq");
		datas.put("33211", "ir");
		datas.put("33212", "is");
		datas.put("33213", "it");
		datas.put("33221", "iu");
		datas.put("33222", "iv");
		datas.put("33223", "iw");
		datas.put("33231", "ix");
		datas.put("33232", "iy");
		datas.put("33233", "iz");
		datas.put("33311", "ja");
		datas.put("33312", "jb");
		datas.put("33313", "jc");
		datas.put("33321", "jd");
		datas.put("33322", "je");
		datas.put("33323", "jf");
		datas.put("33331", "jg");
		datas.put("33332", "jh");
		// The last key, 33333, is position 242 and takes ji, since 9 × 26 + 8 = 242. That makes
		// 243 entries, one for each combination.
		datas.put("33333", "ji");
		
		// Unlike datas, the action keys are not every combination: only selected strings over the
		// digits 0 to 4 appear. So a code cannot be computed from its key and must be looked up.
		actions = new HashMap<>();
		// Codes again start at aa and follow alphabetical order. Replacing each digit d with 4 −
		// d, as MachineLearning.convertToOppositeOperation does, turns 0001 into 4443, which is
		// also a key here and maps to eh.
		actions.put("0001", "aa");
		actions.put("0010", "ab");
		actions.put("0011", "ac");
		actions.put("0100", "ad");
		actions.put("0102", "ae");
		actions.put("0111", "af");
		actions.put("0201", "ag");
		actions.put("0203", "ah");
		actions.put("0211", "ai");
		actions.put("0212", "aj");
		actions.put("0213", "ak");
		actions.put("0302", "al");
		actions.put("0304", "am");
		actions.put("0313", "an");
		actions.put("0403", "ao");
		actions.put("0413", "ap");
		actions.put("0414", "aq");
		actions.put("1000", "ar");
		actions.put("1011", "as");
		actions.put("1020", "at");
		actions.put("1100", "au");
		actions.put("1101", "av");
		actions.put("1102", "aw");
		actions.put("1110", "ax");
		actions.put("1112", "ay");
		actions.put("1120", "az");
		actions.put("1121", "ba");
		actions.put("1122", "bb");
		actions.put("1202", "bc");
		actions.put("1211", "bd");
		actions.put("1213", "be");
		actions.put("1222", "bf");
		actions.put("1302", "bg");
		actions.put("1303", "bh");
		actions.put("1304", "bi");
		actions.put("1312", "bj");
		actions.put("1314", "bk");
		actions.put("1322", "bl");
		actions.put("1323", "bm");
		actions.put("1324", "bn");
		actions.put("1404", "bo");
		actions.put("1413", "bp");
		actions.put("1424", "bq");
		actions.put("2010", "br");
		actions.put("2011", "bs");
		actions.put("2021", "bt");
		actions.put("2030", "bu");
		actions.put("2031", "bv");
		actions.put("2111", "bw");
		actions.put("2120", "bx");
		actions.put("2122", "by");
		actions.put("2131", "bz");
		actions.put("2211", "ca");
		actions.put("2212", "cb");
		actions.put("2213", "cc");
		actions.put("2221", "cd");
		actions.put("2223", "ce");
		actions.put("2231", "cf");
		actions.put("2232", "cg");
		actions.put("2233", "ch");
		actions.put("2313", "ci");
		actions.put("2322", "cj");
		actions.put("2324", "ck");
		actions.put("2333", "cl");
		actions.put("2413", "cm");
		actions.put("2414", "cn");
		actions.put("2423", "co");
		actions.put("2433", "cp");
		actions.put("2434", "cq");
		actions.put("3020", "cr");
		actions.put("3031", "cs");
		actions.put("3040", "ct");
		actions.put("3120", "cu");
		actions.put("3121", "cv");
		actions.put("3122", "cw");
		actions.put("3130", "cx");
		actions.put("3132", "cy");
		actions.put("3140", "cz");
		actions.put("3141", "da");
		actions.put("3142", "db");
		actions.put("3222", "dc");
		actions.put("3231", "dd");
		actions.put("3233", "de");
		actions.put("3242", "df");
		actions.put("3322", "dg");
		actions.put("3323", "dh");
		actions.put("3324", "di");
		actions.put("3332", "dj");
		actions.put("3334", "dk");
		actions.put("3342", "dl");
		actions.put("3343", "dm");
		actions.put("3344", "dn");
		actions.put("3424", "do");
		actions.put("3433", "dp");
		actions.put("3444", "dq");
		actions.put("4030", "dr");
		actions.put("4031", "ds");
		actions.put("4041", "dt");
		actions.put("4131", "du");
		actions.put("4140", "dv");
		actions.put("4142", "dw");
		actions.put("4231", "dx");
		actions.put("4232", "dy");
		actions.put("4233", "dz");
		actions.put("4241", "ea");
		actions.put("4243", "eb");
		actions.put("4333", "ec");
		actions.put("4342", "ed");
		actions.put("4344", "ee");
		actions.put("4433", "ef");
		actions.put("4434", "eg");
		actions.put("4443", "eh");
		// From here on, keys carry a dash and two more digits, and their codes continue the
		// sequence from ei, right after eh on the last plain key. getMLOperation needs the whole
		// string, so "0002" on its own yields null.
		actions.put("0002-01", "ei");
		actions.put("0020-10", "ej");
		actions.put("0022-11", "ek");
		actions.put("0103-02", "el");
		actions.put("0121-11", "em");
		actions.put("0200-01", "en");
		actions.put("0204-03", "eo");
		actions.put("0220-11", "ep");
		actions.put("0222-12", "eq");
		actions.put("0224-13", "er");
		actions.put("0301-02", "es");
		actions.put("0323-13", "et");
		actions.put("0402-03", "eu");
		actions.put("0422-13", "ev");
		actions.put("0424-14", "ew");
		actions.put("1012-11", "ex");
		actions.put("1030-20", "ey");
		actions.put("1113-12", "ez");
		actions.put("1131-21", "fa");
		actions.put("1133-22", "fb");
		actions.put("1210-11", "fc");
		actions.put("1214-13", "fd");
		actions.put("1232-22", "fe");
		actions.put("1311-12", "ff");
		actions.put("1331-22", "fg");
		actions.put("1333-23", "fh");
		actions.put("1412-13", "fi");
		actions.put("1434-24", "fj");
		actions.put("2000-10", "fk");
		actions.put("2002-11", "fl");
		actions.put("2022-21", "fm");
		actions.put("2040-30", "fn");
		actions.put("2042-31", "fo");
		actions.put("2101-11", "fp");
		actions.put("2123-22", "fq");
		actions.put("2141-31", "fr");
		actions.put("2200-11", "fs");
		actions.put("2202-12", "ft");
		actions.put("2204-13", "fu");
		actions.put("2220-21", "fv");
		actions.put("2224-23", "fw");
		actions.put("2240-31", "fx");
		actions.put("2242-32", "fy");
		actions.put("2244-33", "fz");
		actions.put("2303-13", "ga");
		actions.put("2321-22", "gb");
		actions.put("2343-33", "gc");
		actions.put("2402-13", "gd");
		actions.put("2404-14", "ge");
		actions.put("2422-23", "gf");
		actions.put("2442-33", "gg");
		actions.put("2444-34", "gh");
		actions.put("3010-20", "gi");
		actions.put("3032-31", "gj");
		actions.put("3111-21", "gk");
		actions.put("3113-22", "gl");
		actions.put("3133-32", "gm");
		actions.put("3212-22", "gn");
		actions.put("3230-31", "go");
		actions.put("3234-33", "gp");
		actions.put("3311-22", "gq");
		actions.put("3313-23", "gr");
		actions.put("3331-32", "gs");
		actions.put("3414-24", "gt");
		actions.put("3432-33", "gu");
		actions.put("4020-30", "gv");
		actions.put("4022-31", "gw");
		actions.put("4042-41", "gx");
		actions.put("4121-31", "gy");
		actions.put("4143-42", "gz");
		actions.put("4220-31", "ha");
		actions.put("4222-32", "hb");
		actions.put("4224-33", "hc");
		actions.put("4240-41", "hd");
		actions.put("4244-43", "he");
		actions.put("4323-33", "hf");
		actions.put("4341-42", "hg");
		actions.put("4424-34", "hh");
		actions.put("4422-33", "hi");
		// The last entry takes hj. Each action code from aa to hj is used once, which keeps the
		// reverse scan in getNormalOperation unambiguous.
		actions.put("4442-43", "hj");
	}
}
