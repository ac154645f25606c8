/*
 * Reads a binary point-of-interest file as a run of typed records. Each record starts with a
 * one-byte type and a four-byte little-endian length. readFile drives the loop and calls the
 * static readers readLen, readPos, readStr, readStr0 and readAr, which all take bytes from the
 * same stream in turn, so each record's fields must be read fully and in order or every later
 * record is misread. Type 2 and 3 records become OV2Poi objects holding a GPSPosition, the name
 * and a name derived by mapNameToDomainName. After each record, progress is reported as a running
 * byte count.
 */
package imex.Panels;

import fu.gps.GPSPosition;
import fu.util.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Vector;

public class OV2Poi
{
    public GPSPosition pos  = null;
    public String      name = null;
    public String      domainname = null;
    public boolean     use  = true;
    public OV2Poi(GPSPosition gp, String ovname)
    {
        pos  = gp;
        name = ovname;
        use  = true;
        domainname = mapNameToDomainName(ovname);
    }
    
    public static Vector<OV2Poi> readFile(FileInputStream ov2fin, IImExProgressListener progList, StringBuffer parseinfo)
      throws IOException
    {
        // The raw Vector is returned as Vector<OV2Poi>; only OV2Poi objects are added. pos counts
        // consumed bytes and is used only for progress.
        Vector pois = new Vector();
        int pos = 0;
        long reclen;
        String name;
        double x, y, x2, y2;
        
        while (true)
        {
            // End of stream is accepted only here, between records; EOF inside a record makes a
            // reader throw.
            int recordtype = ov2fin.read();
            if (recordtype == -1)
                break;  // EOF
            switch (recordtype)
            {
                case 1: // SkipRecord: Skip Rectangel stuff
                    reclen = readLen( ov2fin );
                    x  = readPos( ov2fin );
                    y  = readPos( ov2fin );
                    x2 = readPos( ov2fin );
                    y2 = readPos( ov2fin );
                    // A type 1 record is taken as a fixed 21 bytes (1 type + 4 length + 4 × 4
                    // coordinates); the length field is logged but not used to skip.
                    pos += 21;
                    if (parseinfo != null)
                        parseinfo.append( "SkipRec: filelen="+reclen+" X1="+x+" Y1="+y+" X2="+x2+" y2="+y2+"\n" );
                    break;
                
                case 0: // DeleteRec
                    reclen = readLen( ov2fin );
                    // reclen includes the 5-byte header (type plus length), so for reclen 20 the
                    // remaining 15 bytes are skipped. A reclen below 5 gives a negative count,
                    // which readAr rejects.
                    readAr(ov2fin, reclen-5);
                    pos += reclen;
                    if (parseinfo != null)
                        parseinfo.append( "DelRec: len="+reclen+"\n" );
                    break;
                    
                case 2: // SimplePOI
                    reclen = readLen( ov2fin );
                    x = readPos( ov2fin );
                    y = readPos( ov2fin );
                    // 13 is the header plus two 4-byte coordinates. The rest is the name with its
                    // zero terminator, so reclen 19 gives 6 bytes: 5 characters and the zero.
                    name = readStr( ov2fin, reclen-13 );
                    // y is passed first to GPSPosition and x is negated; the same mapping is used
                    // for extended records.
                    pois.add(new OV2Poi(new GPSPosition(y, -x, 0.0), name));
                    pos += reclen;
                    if (parseinfo != null)
                        parseinfo.append( "SimplePOI: X="+x+" Y="+y+" name="+name+"\n" );
                    break;
                    
                case 3: // ExtendedPOI
                    reclen = readLen( ov2fin );
                    x = readPos( ov2fin );
                    y = readPos( ov2fin );
                    name = readStr0( ov2fin );
                    String uniqueID  = readStr0( ov2fin );
                    // remaining bytes: record minus header (13) minus both zero-terminated strings
                    String extra = readStr( ov2fin, reclen-13-(name.length()+1) -(uniqueID.length()+1) );
                    pois.add(new OV2Poi(new GPSPosition(y, -x, 0.0), name));
                    pos += reclen;
                    if (parseinfo != null)
                        parseinfo.append( "ExtendedPOI: X="+x+" Y="+y+" name="+name+" uniqueID="+uniqueID +" extra="+extra+"\n" );
                    break;
                    
                default:
                    // Any other type byte aborts the whole parse, and points already read are
                    // discarded.
                    throw new IOException("Unknown Record Type: "+recordtype);
            }
            
            if (progList != null)
                progList.setProgress(pos);
        }
        
        return( pois );
    }
    
    public static long readLen(FileInputStream fin)
            throws IOException
    {
        // 4 byte Länge, little endian (bei Deleted Record inkl. 5 Byte Kopf)
        int v0 = fin.read();
        if (v0 < 0) throw new IOException("Unexpected EOF during readLen");
        int v1 = fin.read();
        if (v1 < 0) throw new IOException("Unexpected EOF during readLen");
        int v2 = fin.read();
        if (v2 < 0) throw new IOException("Unexpected EOF during readLen");
        int v3 = fin.read();
        if (v3 < 0) throw new IOException("Unexpected EOF during readLen");
        // Little-endian: bytes 0x10 0x27 0x00 0x00 give 16 + 256 × 39 = 10000. The sum is a long,
        // so a high byte of 128 or more cannot overflow.
        return v0 + 256L*( v1 + 256L*( v2 + 256L*( v3 )));
    }
    
    public static double readPos(FileInputStream fin)
            throws IOException
    {
        // 4 byte Lon/Lat
        int v0 = fin.read();
        if (v0 < 0) throw new IOException("Unexpected EOF during readPos");
        int v1 = fin.read();
        if (v1 < 0) throw new IOException("Unexpected EOF during readPos");
        int v2 = fin.read();
        if (v2 < 0) throw new IOException("Unexpected EOF during readPos");
        int v3 = fin.read();
        if (v3 < 0) throw new IOException("Unexpected EOF during readPos");
        long ret = v0 + 256L*( v1 + 256L*( v2 + 256L*( v3 )));
        // The raw value is a signed 32-bit number scaled by 1e-5. For example, a raw 1234567
        // gives 12.34567, and bytes 0xFF 0xFF 0xFF 0xFF give -0.00001.
        return( (double)(int)ret / 100000.0 );
    }
    
    public static byte[] readAr(FileInputStream ov2fin, long len)
            throws IOException
    {
        if (len < 0 || len > Integer.MAX_VALUE)
            throw new IOException("Invalid length in readAr: "+len);
        // The initial capacity is capped at 8192 so that a large declared length does not reserve
        // memory up front; the buffer grows as bytes arrive.
        ByteArrayOutputStream recdata = new ByteArrayOutputStream((int) Math.min(len, 8192L));
        for (long i=0; i<len; i++)
        {
            int v = ov2fin.read();
            if (v < 0) throw new IOException("Unexpected EOF during readAr");
            recdata.write(v);
        }
        return( recdata.toByteArray() );
    }
    
    public static String readStr(FileInputStream fin, long len)
            throws IOException
    {
        StringBuffer sb = new StringBuffer();
        // len counts the terminator, so len - 1 characters are read. For len 0 or 1 no characters
        // are read, but one byte is still checked for zero.
        for (int i=0; i<len-1; i++)
        {
            int v = fin.read();
            if (v < 0) throw new IOException("Unexpected EOF during readStr");
            sb.append( (char) v );
        }
        int zero = fin.read();
        if (zero < 0) throw new IOException("Unexpected EOF during readStr");
        // A nonzero byte here means the declared length and the string disagree.
        if (zero != 0) throw new IOException("Expected zero-termination in readStr, but got "+zero);
        return( sb.toString() );
    }
    
    public static String readStr0(FileInputStream fin)
            throws IOException
    {
        StringBuffer sb = new StringBuffer();
        while (true)
        {
            // Reads up to and including the first zero byte, which is consumed but not returned; a
            // leading zero gives an empty string.
            int v = fin.read();
            if (v < 0) throw new IOException("Unexpected EOF during readStr");
            if (v == 0) break;
            sb.append( (char) v );
        }
        return( sb.toString() );
    }
    
    public static String mapNameToDomainName(String name)
    {
        // Calls StringUtil with the listed punctuation and space plus an underscore, then with
        // each German umlaut and sharp s and its two-letter spelling.
        name = StringUtil.replaceChars( " +-*/_.,;?!$%&~()[]{}\\", "_", name);
        name = StringUtil.replaceString("\u00e4", "ae", name);
        name = StringUtil.replaceString("\u00f6", "oe", name);
        name = StringUtil.replaceString("\u00fc", "ue", name);
        name = StringUtil.replaceString("\u00c4", "Ae", name);
        name = StringUtil.replaceString("\u00d6", "Oe", name);
        name = StringUtil.replaceString("\u00dc", "Ue", name);
        name = StringUtil.replaceString("\u00df", "ss", name);
        return( name );
    }
}
