/*
 * Sorts SAS format specifications into the kinds coded at the static block, with 0 meaning
 * unrecognised. Three static tables drive the lookup; every instance shares them, and they are
 * filled once when the class loads: base names, three-letter national prefixes, and date suffixes
 * that follow those prefixes. findFormat classifies a bare format name using this object's width
 * and decimal count. intepretFormat parses a full specification such as "DOLLAR10.2" on its own.
 * Both fall back to getIntl when the base-name table has no entry.
 */
package com.ralnoro.rio;

import java.util.Hashtable;

public class Sqpformat {

   /**
    * Keys are upper case and lookups use the string as given, so a lower-case name such as
    * "mmddyy" finds no entry.
    */
   static Hashtable formats = new Hashtable();
   static String[] prefixes;
   static Hashtable suffixes;
   
   // Format kinds: 1 = date, 2 = time, 3 = datetime, 4 = text, 5 = number
   static {
      formats.put("DATE", new Integer(1));
      formats.put("DATETIME", new Integer(3));
      formats.put("DAY", new Integer(1));
      formats.put("DDMMYY", new Integer(1));
      formats.put("DOWNAME", new Integer(1));
      formats.put("HHMM", new Integer(2));
      formats.put("HOUR", new Integer(2));
      formats.put("JULDAY", new Integer(1));
      formats.put("JULIAN", new Integer(1));
      formats.put("MINGUO", new Integer(1));
      formats.put("MMDDYY", new Integer(1));
      formats.put("MMSS", new Integer(2));
      formats.put("MMYY", new Integer(1));
      formats.put("MONNAME", new Integer(1));
      formats.put("MONTH", new Integer(1));
      formats.put("MONYY", new Integer(1));
      formats.put("NENGO", new Integer(1));
      formats.put("QTR", new Integer(1));
      formats.put("QTRR", new Integer(1));
      formats.put("TIME", new Integer(2));
      formats.put("TOD", new Integer(3));
      formats.put("WEEKDATE", new Integer(1));
      formats.put("WEEKDATX", new Integer(1));
      formats.put("WEEKDAY", new Integer(1));
      formats.put("WORDDATE", new Integer(1));
      formats.put("WORDDATX", new Integer(1));
      formats.put("YEAR", new Integer(1));
      formats.put("YYMM", new Integer(1));
      formats.put("YYMMDD", new Integer(1));
      formats.put("YYMON", new Integer(1));
      formats.put("YYQ", new Integer(1));
      formats.put("YYQR", new Integer(1));

      formats.put("BINARY", new Integer(4));
      formats.put("COMMA", new Integer(5));
      formats.put("COMMAX", new Integer(5));
      formats.put("DOLLAR", new Integer(5));
      formats.put("DOLLARX", new Integer(5));
      formats.put("HEX", new Integer(5));
      formats.put("IB", new Integer(5));
      formats.put("OCTAL", new Integer(4));
      formats.put("PIB", new Integer(5));
      formats.put("ROMAN", new Integer(4));
      formats.put("SSN", new Integer(4));
      formats.put("Z", new Integer(5));

      prefixes = new String[13];
      prefixes[0] = new String("DAN");
      prefixes[1] = new String("DES");
      prefixes[2] = new String("DEU");
      prefixes[3] = new String("ESP");
      prefixes[4] = new String("EUR");
      prefixes[5] = new String("FIN");
      prefixes[6] = new String("FRA");
      prefixes[7] = new String("FRS");
      prefixes[8] = new String("ITA");
      prefixes[9] = new String("NLD");
      prefixes[10] = new String("NOR");
      prefixes[11] = new String("PTG");
      prefixes[12] = new String("SVE");

      // Suffixes of four or five letters that follow one of the prefixes above.
      suffixes = new Hashtable();
      suffixes.put("DFDD", new Integer(1));
      suffixes.put("DFDE", new Integer(1));
      suffixes.put("DFDN", new Integer(1));
      suffixes.put("DFDT", new Integer(3));
      suffixes.put("DFDWN", new Integer(1));
      suffixes.put("DFMN", new Integer(1));
      suffixes.put("DFMY", new Integer(1));
      suffixes.put("DFWDX", new Integer(1));
      suffixes.put("DFWKX", new Integer(1));
   }

   /**
    * findFormat reads wid and ndec; constructors that do not take them leave both at 0.
    */
   int name_len;
   String name;
   int wid;
   int ndec;
   boolean v6 = true;
   private String messageIndex;

   public Sqpformat() {
   }

   public Sqpformat(String name, int name_len, int wid, int ndec) {
      this.name = name;
      this.name_len = name_len;
      this.wid = wid;
      this.ndec = ndec;
   }

   /**
    * Leaves wid and ndec at 0, so findFormat on a blank name returns 0 rather than 4.
    */
   public Sqpformat(boolean v6) {
      this.v6 = v6;
   }

   public int findFormat(String value) {
      String trimmed = value.trim();
      // For a blank name, width 8 with 0 decimals gives 4 (text), while width 0 gives 0.
      if (trimmed.length() == 0) {
         if (ndec == 0 && wid != 0) return 4;
         return 0;
      }
      Integer val = (Integer) formats.get(trimmed);
      int rval = 0;
      if (val != null) rval = val.intValue();

      // Number formats are narrowed by this object's width and decimals: "COMMA" with 2 decimals
      // stays 5 and with 0 becomes 4, while "HEX" gives 0 at width 16 and 4 at any other width.
      if (rval == 5) {
			if(value.indexOf("HEX") !=-1) {
         	// The hex format is numeric if the width is 16 else it's format is 
         	// text 
         	if(wid != 16) return 4;
         	return 0;
			}    
			// Other numeric formats without decimals are treated as text
			else if(ndec==0) return 4;            
      }
      // Kinds 1 to 4 from the table return here; only names the table lacks reach getIntl.
      if (rval != 0) return rval;

      return getIntl(value);
   }

   /**
    * Needs at least 7 characters; for "EURDFDE8", "EUR" matches and "DFDE" is looked up, and for
    * "EURDFDWN" the five letters "DFDWN", since its first four are no key.
    */
   public int getIntl(String value) {
      if (value.length() < 7) return 0;
      String prefix = value.substring(0, 3);
      int rval = 0;
      // All thirteen prefixes are distinct, so at most one matches and the loop stops there; a
      // matching prefix followed by no known four- or five-letter suffix yields 0.
      for (int i = 0; i < 13; i++) {
         if (prefixes[i].equals(prefix) == false) continue;
         Integer kind = (Integer) suffixes.get(value.substring(3, 7));
         if (kind == null && value.length() > 7) kind = (Integer) suffixes.get(value.substring(3, 8));
         if (kind != null) rval = kind.intValue();
         break;
      }
      return rval;
   }

   public int intepretFormat(String value) {
      String trimmed = value.trim();

      int length = trimmed.length();
      if (length == 0) return 0;

      char[] ca = trimmed.toCharArray();

      // A specification starting with a digit has no name: "8." gives 4 and "8.2" gives 0.
      if (Character.isDigit(ca[0]) == true) {
         if (ca[length - 1] == '.') return 4;         
         return 0;
      }
			
		// Checked before stripping, so "HEX16." gives 0 and "HEX8." gives 4; the test looks for
		// "16" anywhere in the text.
		if(trimmed.indexOf("HEX") !=-1) {
			// For hex the width is not 16 -> text
			if(trimmed.indexOf("16") ==-1)	
			 	return 4;
			return 0;
		}        
            
		/*
      Strip the trailing width and decimal specification, leaving the
      format name.
      */
      for (int i = length - 1; i >= 0; i--) {
         // Walks from the end and stops at the first character that is neither digit nor dot, so
         // "DOLLAR10.2" leaves "DOLLAR" and "EURDFDE8." leaves "EURDFDE".
         if (ca[i] == '.' || Character.isDigit(ca[i])) {
            ca[i] = ' ';
         }
         else break;
      }

      String formatName = new String(ca).trim();
      Integer kind = (Integer) formats.get(formatName);
      if (kind != null) {
         int iv = kind.intValue();
         // A numeric format ending in "." (no decimals) is treated as text
         if (iv == 5 && trimmed.charAt(length - 1) == '.') {
            return 4;
         }
         return iv;
      }

      // The stripped name goes to getIntl, so "EURDFDE8." arrives as "EURDFDE", seven characters,
      // and yields 1.
      return getIntl(formatName);
   }
}
