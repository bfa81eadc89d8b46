/*
 * Static helpers for the package: hex and UTF-8 conversion, running work on a background thread or
 * on the main thread, HTTP requests, file and stream copying, recursive delete and file listing,
 * Gson-based JSON reading and writing, and zip extraction. The HTTP methods run
 * loadUrlToByteArrayOrFile on a new thread and then post the completion through mainThreadHandler.
 * That handler is set only by init, so init must run before any runOnMainThread or load call. File
 * and stream helpers share copyStreamToStream and close what they open through the silentClose
 * overloads.
 */
package com.nordalio.api;

import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Util {

  /**
   * new Handler() with no arguments binds to the looper of the thread that calls it, so init must
   * be called on the main thread. Until it runs, mainThreadHandler is null and every
   * runOnMainThread call fails.
   */
  static void init() {
    Util.mainThreadHandler = new Handler();
  }

  
  /**
   * Null-safe equality: two nulls are equal, and a null never equals a non-null string.
   */
  public static boolean stringsEqual(String aString, String bString){
    if (aString != null)
      return aString.equals(bString);
    else
      return bString == null; // aString is null, so turn on bString being null
  }  
  
  /**
   * Returns null for null input, otherwise a new array with the same bytes.
   */
  public static byte[] copyByteArray(byte[] inVal) {
    return inVal != null ? inVal.clone() : null;
  }
  
  
  
  /**
   * Each byte becomes two uppercase hex digits, high nibble first, e.g. {0x1F, (byte)0xA0} gives
   * "1FA0". The & 0xF after the shift drops the sign bits that >> copies from a negative byte.
   */
  public static String byteArrayToHexString(byte[] inVal) {
    if (inVal == null)
      return null;
    final int length = inVal.length;
    final StringBuilder theStringBuilder = new StringBuilder(length * 2);
    for (int i = 0; i < length; i++) {
      theStringBuilder.append(NibbleToChar((inVal[i] >> 4) & 0xF)).append(NibbleToChar(inVal[i] & 0xF));
    }
    return theStringBuilder.toString();
  }





  /**
   * Decodes as UTF-8 and returns null for null input; if the charset is refused the error is
   * logged and null is returned.
   */
  public static String byteArrayToUTF8String(byte[] inVal){
    if (inVal == null)
      return null;
    try {
      return new String(inVal, "UTF-8");
    }
    catch (java.io.UnsupportedEncodingException e) {
      Ugi.log("byteArrayToUTF8String", e);
    }
    return null;
  }


  
  
  /**
   * Two characters make one byte, so an odd last character is ignored: "ABC" gives the single byte
   * 0xAB. Returns null as soon as any character used is not a hex digit, and a null string throws.
   */
  public static byte[] hexStringToByteArray(String inVal) {
    final byte[] theOutputArray = new byte[inVal.length() / 2];
    final int length = theOutputArray.length;
    for (int inPos = 0, outPos = 0; outPos < length; outPos++, inPos += 2) {
      final int highNibble = CharToNibble(inVal.charAt(inPos));
      if (highNibble == -1) {
        return null;
      }
      final int lowNibble = CharToNibble(inVal.charAt(inPos + 1));
      if (lowNibble == -1) {
        return null;
      }
      // The byte cast keeps the low 8 bits, e.g. 1 and 15 give 0x1F.
      theOutputArray[outPos] = (byte)((highNibble << 4) | lowNibble);
    }
    return theOutputArray;
  }

  /**
   * Reads hex digits from the left and stops at the first non-hex character, keeping what it has:
   * "ff" gives 255 and "1G" gives 1. Past eight digits the earlier ones are shifted out of the
   * int.
   */
  public static int hexStringToInt(String inVal) {
    int result = 0;
    for (int i = 0; i < inVal.length(); i++) {
      final int nibble = CharToNibble(inVal.charAt(i));
      if (nibble == -1)
        return result;
      result = result << 4 | nibble;
    }
    return result;
  }





  /**
   * UTF-8 encoding with the same null and error handling as byteArrayToUTF8String.
   */
  public static byte[] utf8StringToBytes(String string) {
    if (string == null)
      return null;
    try {
      return string.getBytes("UTF-8");
    }
    catch (java.io.UnsupportedEncodingException e) {
      Ugi.log("utf8StringToBytes: " + string, e);
    }
    return null;
  }



  /**
   * Starts a new thread for every call; any Throwable from the runnable is logged instead of
   * ending the thread with an uncaught exception.
   */
  public static void runInBackground(final Runnable runnable) {
    new Thread(new Runnable() {
      @Override
      public void run() {
        try {
          runnable.run();
        }
        catch (Throwable e) {
          Ugi.log("Uncaught exception in runInBackground", e);
        }
      }
    }).start();
  }

  /**
   * Queues the runnable on the handler made in init and logs anything it throws, so one failing
   * callback does not stop the main looper.
   */
  public static void runOnMainThread(final Runnable r){
    mainThreadHandler.post(new Runnable() {
      @Override
      public void run() {
        try {
          r.run();
        }
        catch (Throwable e) {
          Ugi.log("Uncaught exception in runOnMainThread", e);
        }
      }
    });
  }

  /**
   * As runOnMainThread, but the runnable runs no sooner than delayMillis after posting.
   */
  public static void runOnMainThreadDelayed(long delayMillis, final Runnable r){
    mainThreadHandler.postDelayed(new Runnable() {
      @Override
      public void run() {
        try {
          r.run();
        }
        catch (Throwable e) {
          Ugi.log("Uncaught exception in runOnMainThread", e);
        }
      }
    }, delayMillis);
  }







  /**
   * Gets the HTTP status, or 0 when the request threw an IOException, with the matching message.
   */
  public interface LoadUrlToFileCompletion{
    void exec(int responseCode, String responseMessage);
  }

  /**
   * The request runs on a background thread and completion always runs later on the main thread.
   * The one-element arrays act as out-parameters, since the anonymous runnables can only capture
   * final variables. The body is written to file only on status 200.
   */
  public static void loadUrlToFile(final String urlString, final File file, final String method, final byte[] requestData, final String contentType, final double timeoutSeconds, final boolean verboseDebug,
                                   final LoadUrlToFileCompletion completion){
    runInBackground(new Runnable() {
      @Override
      public void run() {
        final int[] responseCode = new int[1];
        final String[] responseMessage = new String[1];
        loadUrlToByteArrayOrFile(urlString, method, requestData, contentType, timeoutSeconds, verboseDebug, responseCode, responseMessage, file);
        runOnMainThread(new Runnable() {
          @Override
          public void run() {
            completion.exec(responseCode[0], responseMessage[0]);
          }
        });
      }
    });

  }






  /**
   * result is the response body, or null when the request failed or nothing was read.
   */
  public interface LoadUrlToByteArrayCompletion{
    void exec(byte[] result, int responseCode, String responseMessage);
  }
  /**
   * Wraps loadUrlToByteArrayLow with logging picked by the server debug level: a non-200 status is
   * logged at Error level, the body at Data level and only its size at OneLine level. completion
   * is always called, whatever the status.
   */
  public static void loadUrlToByteArray(final String urlString, final String method, final byte[] requestData, final String contentType, final double timeoutSeconds, final LoadUrlToByteArrayCompletion completion){
    if (UgiServer.getSingleton().isDebugLevelOrAbove(UgiServer.DebugLevels.OneLine)) {
      Ugi.log("LOAD URL: " + method + ": " + urlString + (requestData != null ? (": " + requestData.length + " bytes passed") : ""));
      if (UgiServer.getSingleton().isDebugLevelOrAbove(UgiServer.DebugLevels.Verbose) && requestData != null)
        Ugi.log("    " + new String(requestData));
    }
    loadUrlToByteArrayLow(urlString, method, requestData, contentType, timeoutSeconds, UgiServer.getSingleton().useVerboseDebug(), new LoadUrlToByteArrayCompletion() {
      @Override
      public void exec(byte[] result, int responseCode, String responseMessage) {
        if (responseCode != 200) {
          if (UgiServer.getSingleton().isDebugLevelOrAbove(UgiServer.DebugLevels.Error))
            Ugi.log("   ERROR: " + responseCode + ": " + responseMessage);
        }
        else if (UgiServer.getSingleton().isDebugLevelOrAbove(UgiServer.DebugLevels.Data)) {
          if (result != null && result.length > 0)
            Ugi.log("   RETURN: " + result.length + " bytes: " + new String(result));
          else
            Ugi.log("   RETURN: no data");
        }
        else if (UgiServer.getSingleton().isDebugLevelOrAbove(UgiServer.DebugLevels.OneLine)) {
          if (result != null && result.length > 0)
            Ugi.log("   RETURN: " + result.length + " bytes");
        }
        completion.exec(result, responseCode, responseMessage);
      }
    });
  }






  /**
   * Same threading as loadUrlToFile, but the body is kept in memory: passing a null file makes
   * loadUrlToByteArrayOrFile return a byte array.
   */
  static void loadUrlToByteArrayLow(final String urlString, final String method, final byte[] requestData, final String contentType, final double timeoutSeconds, final boolean verboseDebug,
                                    final LoadUrlToByteArrayCompletion completion){
    runInBackground(new Runnable() {
      @Override
      public void run() {
        final int[] responseCode = new int[1];
        final String[] responseMessage = new String[1];
        final byte[] data = (byte[])loadUrlToByteArrayOrFile(urlString, method, requestData, contentType, timeoutSeconds, verboseDebug, responseCode, responseMessage, null);
        runOnMainThread(new Runnable() {
          @Override
          public void run() {
            completion.exec(data, responseCode[0], responseMessage[0]);
          }
        });
      }
    });
  }


  /**
   * Returns the file when file is given and the status is 200, the response bytes when file is
   * null, and null on any IOException or on a non-200 file download. Status and message go back
   * through the one-element arrays.
   */
  private static Object loadUrlToByteArrayOrFile(String urlString, String method, byte[] requestData, String contentType, double timeoutSeconds,
                                          boolean verboseDebug, int[] responseCode, String[] responseMessage, File file) {
    HttpURLConnection urlConnection = null;
    try {
      URL url = new URL(urlString);
      urlConnection = (HttpURLConnection) url.openConnection();

      urlConnection.setRequestMethod(method);
      // Seconds become milliseconds and the fraction is cut, e.g. 2.5 gives 2500; both connect and
      // read use this timeout.
      final int timeoutMillis = (int)(timeoutSeconds * 1000);
      urlConnection.setConnectTimeout(timeoutMillis);
      urlConnection.setReadTimeout(timeoutMillis);

      // Writing the body through getOutputStream opens the connection, so the content type must be
      // set before the write.
      if (requestData != null) {
        if (contentType != null)
          urlConnection.setRequestProperty("Content-Type", contentType);
        urlConnection.setDoOutput(true);
        urlConnection.getOutputStream().write(requestData);
      }

      if (verboseDebug) {
        Ugi.log("REQUEST: " + method + ": " + urlString + (requestData != null ? (", " + requestData.length + " bytes") : ""));
        if (urlConnection.getHeaderFields() == null)
          Ugi.log("   (No header fields)");
        else
          for (Map.Entry<String,List<String>> entry : urlConnection.getHeaderFields().entrySet())
            Ugi.log("   HEADER: " + entry.getKey() + " = " + entry.getValue());
      }

      // Has no effect if writing the body already connected; otherwise it opens the connection
      // before the status is read.
      urlConnection.connect();

      responseCode[0] = urlConnection.getResponseCode();
      responseMessage[0] = urlConnection.getResponseMessage();

      if (file != null) {
        if (verboseDebug)
          Ugi.log("RESPONSE CODE: " + responseCode[0]);
        // A failed download returns without reading the body, so the file is never created or
        // changed.
        if (responseCode[0] == 200) {
          steamToFile(urlConnection.getInputStream(), file);
          return file;
        }
        else
          return null; // failed
      }

      // For an error status (400 and up) the body comes from the error stream, so callers still
      // get the server's error text. Any other status has its body on the input stream.
      final InputStream responseData = responseCode[0] < 400 ? urlConnection.getInputStream() : urlConnection.getErrorStream();
      final ByteArrayOutputStream baos = new ByteArrayOutputStream();
      Util.copyStreamToStream(responseData, baos );
      final byte[] data = baos.toByteArray();
      if (verboseDebug)
        Ugi.log("RESPONSE CODE: " + responseCode[0] + ", data: " + data.length + " bytes");
      return data;
    }
    catch (IOException e) {
      // A code of 0 marks a network or I/O failure rather than an HTTP status. The message falls
      // back from the localized text to the plain text to the exception class name, so it is never
      // null.
      responseCode[0] = 0;
      responseMessage[0] = e.getLocalizedMessage() != null ? e.getLocalizedMessage() : (e.getMessage() != null ? e.getMessage() : e.getClass().getSimpleName());
      Ugi.log("Can't load URL: " + urlString + ": " + responseMessage[0]);
      return null;
    }
    finally {
      // Runs on every path, including early returns and exceptions, so each request releases its
      // connection.
      if (urlConnection != null)
        urlConnection.disconnect();
    }

  }








  /**
   * Overwrites dst and returns the number of bytes copied; both streams are closed even when the
   * copy throws.
   */
  public static int copyFileToFile(File src, File dst) throws IOException {
    FileInputStream srcFileStream = null;
    FileOutputStream dstFileStream = null;
    try {
      srcFileStream = new FileInputStream(src);
      dstFileStream = new FileOutputStream(dst);
      return copyStreamToStream(srcFileStream, dstFileStream);
    } finally {
      Util.silentClose(srcFileStream);
      Util.silentClose(dstFileStream);
    }
  }

  /**
   * Encodes as UTF-8 and replaces the file contents.
   */
  public static void stringToFile(File f, String s) throws IOException {
    byteArrayToFile(f, s.getBytes("UTF-8"));
  }

  /**
   * Truncates an existing file before writing; byteArrayAppendToFile opens in append mode instead.
   */
  public static void byteArrayToFile(File f, byte[] s) throws IOException {
    FileOutputStream fos = null;
    try {
      fos = new FileOutputStream(f);
      fos.write(s);
    }
    finally {
      silentClose(fos);
    }
  }
  
  public static void byteArrayAppendToFile(File f, byte[] s) throws IOException {
    FileOutputStream fos = null;
    try {
      fos = new FileOutputStream(f, true);
      fos.write(s);
    }
    finally {
      silentClose(fos);
    }
  }
  
  /**
   * Closes only the file stream; the caller keeps ownership of is and must close it.
   */
  public static void steamToFile(InputStream is, File f) throws IOException {
    FileOutputStream fos = null;
    try {
      fos = new FileOutputStream(f);
      copyStreamToStream(is, fos);
    }
    finally {
      silentClose(fos);
    }
  }

  public static byte[] byteArrayFromFile(File f) throws IOException {
    FileInputStream fis = null;
    try {
      fis = new FileInputStream(f);
      return byteArrayFromStream(fis);
    }
    finally {
      silentClose(fis);
    }
  }

  /**
   * Any read error is swallowed and turns into a null result.
   */
  public static String stringFromFile(File f) {
    try {
      return byteArrayToUTF8String(byteArrayFromFile(f));
    }
    catch (IOException e) {
      return null;
    }
  }

  /**
   * Depth first: children go before the directory, since a non-empty directory cannot be deleted.
   * Failed deletions are ignored.
   */
  public static void recursiveDelete(File f){
    if (f.isDirectory())
      deleteAllFilesInDir(f);
    f.delete();
  }

  public static void deleteAllFilesInDir(File f) {
    File[] files = f.listFiles();
    if (files != null) {
      for (File child : files)
        recursiveDelete(child);
    }
  }


  public static void logFiles(File f, boolean andSubdirsToo){
    if (f.exists()) {
      Ugi.log("------ Dump files at " + f.getAbsolutePath());
      logFiles2(f, 2, andSubdirsToo);
    }
    else
      Ugi.log("------ Dump files at " + f.getAbsolutePath() + " ---- DOES NOT EXIST");
  }

  private static void logFiles2(File f, int indent, boolean andSubdirsToo){
    // The width indent pads one space to indent characters, e.g. indent 2 gives two spaces, then a
    // 'd' for directories, the length right-aligned in six columns, and the name. Each level down
    // adds four spaces.
    Ugi.log(String.format("%" + indent + "c%c   %6d   %s", ' ', (f.isDirectory() ? 'd' : ' '), f.length(), f.getName()));
    if (andSubdirsToo && f.isDirectory()) {
      File[] files = f.listFiles();
      if (files != null) {
        for (File child : files)
          logFiles2(child, indent + 4, true);
      }
    }
  }




  /**
   * Returns an empty string instead of throwing when serialization fails.
   */
  public static String jsonObjectToString(Object o, boolean pretty) {
    try {
      final Gson gson = pretty ? (new GsonBuilder()).setPrettyPrinting().create() : new Gson();
      return gson.toJson(o);
    }
    catch (Exception e){
      Ugi.log("Util.jsonObjectToString: " + o, e);
      return "";
    }
  }
  
  /**
   * Closing the writer flushes the JSON and closes fileOut; the later silentClose is for the paths
   * where writer.close was not reached. The writer uses the platform default charset.
   */
  public static void jsonObjectToFile(Object o, File f) {
    FileOutputStream fileOut = null;
    try {
      fileOut = new FileOutputStream(f);
      Writer writer = new OutputStreamWriter(fileOut);
      Gson gson = new Gson();
      gson.toJson(o, writer);
      writer.close();
    }
    catch (java.io.IOException e) {
      Ugi.log("While saving " + f.getAbsolutePath(), e);
    }
    finally {
      silentClose(fileOut);
    }
  }

  /**
   * Returns null when the file cannot be opened or read; a parse failure also gives null via
   * jsonObjectFromStream.
   */
  public static <T> T jsonObjectFromFile(File f, Class c) {
    FileInputStream input = null;
    try {
      input = new FileInputStream(f);
      return jsonObjectFromStream(input, c);
    }
    catch (java.io.IOException e) {
      Ugi.log("While loading " + f.getAbsolutePath());
    }
    finally {
      silentClose(input);
    }
    return null;
  }

  public static <T> T jsonObjectFromByteArray(byte[] arr, Class c) {
    return jsonObjectFromStream(new ByteArrayInputStream(arr), c);
  }
  
  /**
   * Only JsonSyntaxException is caught, so other Gson errors reach the caller. The cast to T is
   * unchecked and the stream is left open.
   */
  @SuppressWarnings("unchecked")
  public static <T> T jsonObjectFromStream(InputStream is, Class c) {
    try {
      Gson gson = new Gson();
      return (T) gson.fromJson(new InputStreamReader(is), c);
    }
    catch (JsonSyntaxException e) {
      Ugi.log("While parsing", e);
    }
    return null;
  }





  /**
   * Returns false on the first failure, which can leave some entries already written, and true
   * after the whole archive is read.
   */
  public static boolean unzipFile(File srcZipFile, File outputDirectory) {
    InputStream in = null;
    OutputStream out = null;
    try {
      in = new FileInputStream(srcZipFile);
      ZipInputStream zin = new ZipInputStream(in);
      ZipEntry e = null;
      // The trailing separator stops a sibling folder whose name starts the same way from passing
      // the prefix test, e.g. an output directory of out must not accept out2/x.
      final String outputDirPath = outputDirectory.getCanonicalPath() + File.separator;
      while ((e = zin.getNextEntry()) != null) {
         String nameFromEntry = e.getName();
         File outFile = new File(outputDirectory, nameFromEntry);
         // skip entries that would land outside the output directory
         if (!outFile.getCanonicalPath().startsWith(outputDirPath)) {
           Ugi.log("unzipping file: skipping entry " + nameFromEntry);
           continue;
         }
         if (e.isDirectory()) {
           outFile.mkdirs();
         }
         else {
           // A zip need not list a file's folders as entries of their own.
           outFile.getParentFile().mkdirs();
           // out is reused for each entry and closed right after its copy; the finally block only
           // catches the one open when an exception cut the copy short.
           out = new FileOutputStream(outFile);
           // The zip stream returns end-of-stream at the end of the current entry, so this copies
           // only that entry.
           copyStreamToStream(zin, out);
           out.close();
         }
      }
      zin.closeEntry();
      zin.close();
    }
    catch (Exception e) {
      Ugi.log("unzipping file", e);
      return false;
    }
    finally {
      silentClose(in);
      silentClose(out);
    }
    return true;
  }


  /**
   * Copies in 4 KB chunks until read returns -1 or 0 and returns the total bytes copied. Neither
   * stream is closed.
   */
  public static int copyStreamToStream(InputStream inputStream, OutputStream outputStream) throws IOException {
    int bytesRead = 0;
    int totalRead = 0;
    final int bufSize = 4 * 1024; // 4k buffer
    byte[] buf = new byte[bufSize];
    do {
      bytesRead = inputStream.read(buf);
      if (bytesRead > 0) {
        totalRead += bytesRead;
        outputStream.write(buf, 0, bytesRead);
      }
    } while (bytesRead > 0);
    return totalRead;
  }


  public static byte[] byteArrayFromStream(InputStream is) throws IOException {
    ByteArrayOutputStream responseData = new ByteArrayOutputStream();
    Util.copyStreamToStream(is, responseData);
    return responseData.toByteArray();
  }


  /**
   * Decodes with the platform default charset, not the UTF-8 used by byteArrayToUTF8String.
   */
  public static String stringFromStream(InputStream is) throws IOException {
    byte[] bytes = byteArrayFromStream(is);
    return new String(bytes);
  }


  /**
   * Reads one byte at a time and turns each byte into a char on its own, so multi-byte UTF-8
   * characters are not decoded. The '\n' is dropped but a '\r' before it is kept. At end of stream
   * it returns what it has read, an empty string if nothing, the same as for an empty line.
   */
  public static String readLine(InputStream is) throws IOException {
    final StringBuilder result = new StringBuilder();
    int c;
    while ((c = is.read()) != -1){
      char ch = (char) c;
      if (c == '\n')
        return result.toString();
      result.append(ch);
    }
    return result.toString();
  }



  /**
   * Each silentClose overload accepts null and logs a close failure instead of throwing, so it can
   * be used in finally blocks without hiding the first exception.
   */
  public static void silentClose(InputStream is) {
    if (is != null) {
      try {
        is.close();
      }
      catch (java.io.IOException e) {
        Ugi.log("silentClose", e);
      }
    }
  }
  
  public static void silentClose(OutputStream os) {
    if (os != null) {
      try {
        os.close();
      }
      catch (java.io.IOException e) {
        Ugi.log("silentClose", e);
      }
    }
  }
  
  public static void silentClose(Reader reader) {
    if (reader != null) {
      try {
        reader.close();
      }
      catch (java.io.IOException e) {
        Ugi.log("silentClose", e);
      }
    }
  }
  
  public static void silentClose(Writer writer) {
    if (writer != null) {
      try {
        writer.close();
      }
      catch (java.io.IOException e) {
        Ugi.log("silentClose", e);
      }
    }
  }
  

  /**
   * Returns the value 0 to 15 of a hex digit in either case, or -1 for any other character;
   * callers treat -1 as a stop signal.
   */
  private static int CharToNibble(char charVal) {
    if (charVal >= '0' && charVal <= '9') {
      return charVal - '0';
    }
    else if (charVal >= 'a' && charVal <= 'f') {
      return charVal - 'a' + 10;
    }
    else if (charVal >= 'A' && charVal <= 'F') {
      return charVal - 'A' + 10;
    }
    else {
      return -1;
    }
  }
  
  /**
   * Only valid for 0 to 15: 10 gives 'A', so hex output is always uppercase.
   */
  private static char NibbleToChar(int nibble) {
    return (char) (nibble + ((nibble < 10) ? '0' : ('A' - 10)));
  }

  private static Handler mainThreadHandler;
}
