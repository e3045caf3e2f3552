/*
 * Sends one blocking HTTP request through HttpURLConnection and returns the body and status code
 * as a two-element string array. request picks a mode from connectType: GET, POST, JSON-POST or
 * Multipart. GET parameters go into the query string; the other modes send their body through
 * writeFormFields, writeJson or writeMultipart before reading the reply. The body is read only for
 * status 200, unzipped when isGzipEncoded finds gzip through getHeaderValues, and its lines
 * joined. No state outlives a call except the constant multipart boundary.
 */
package com.amoad.amoadsdk.net;

import android.net.Uri;
import android.util.Log;

import com.amoad.amoadsdk.core.Logger;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpHelper {
	/**
	 * Matches the header name case-insensitively by scanning every key, and returns null when
	 * nothing matches. The status line's null key never matches, because equalsIgnoreCase with a
	 * null argument returns false.
	 */
	public static List<String> getHeaderValues(HttpURLConnection conn, String name) {
        List<String> values = null;
        
        Map<String, List<String>> headers = conn.getHeaderFields();
        
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            final String key = entry.getKey();
            if (name.equalsIgnoreCase(key)) {
                values = headers.get(key);
                break;
            }
        }
        
        return values;
    }

    /**
     * The Content-Type header and writeMultipart must use this same value, or the server cannot
     * split the parts.
     */
    private static  final String MULTIPART_BOUNDARY = "----------" + "V2ymHFg03ehbqgZCaKO6jy";
    
    /**
     * Joins name=value pairs with &, in the map's iteration order, so {a=1, b=x} gives a=1&b=x.
     * Names and values are written without URL encoding, in the platform default charset. An empty
     * map writes nothing.
     */
    private static void writeFormFields(OutputStream out, Map<String, String> formDataDic) throws IOException {
    	StringBuilder paramsString = new StringBuilder();

    	int index = 0;
    	for (Map.Entry<String, String> entry : formDataDic.entrySet()) {
        	String name = entry.getKey();
        	String value = entry.getValue();
        	
        	if (index != 0) {
            	paramsString.append("&");
        	}

        	paramsString.append(name + "=" + value);
        	index++;
        }

        out.write(paramsString.toString().getBytes());
    }

    /**
     * A value that starts with [ and ends with ] is parsed as a JSON array, so "[1,2]" becomes an
     * array while "1" stays a string. A value that fails to parse is logged and left out of the
     * object.
     */
    private static void writeJson(OutputStream out, Map<String, String> formDataDic) throws IOException {
        JSONObject json = new JSONObject();

        for (Map.Entry<String, String> entry : formDataDic.entrySet()) {
            String name = entry.getKey();
            String value = entry.getValue();

            try {
                if (value.startsWith("[") && value.endsWith("]")) {
                    json.put(name, new JSONArray(value));
                } else {
                    json.put(name, value);
                }
            } catch (JSONException e) {
                Log.e("AP", "json exception. name:" + name + ", value:" + value);
            }
        }
        Log.d("AP", "json object=>" + json.toString());


        OutputStreamWriter writer = null;

        try {
            // Closing this writer in the finally block also closes the stream that was passed in.
            writer = new OutputStreamWriter(out);
            writer.write(json.toString());
            writer.flush();
        } finally {
            writer.close();
        }
    }
    
    private static void writeMultipart(OutputStream out, Map<String, String> formDataDic,
                                       String fileKey, String filename) throws IOException {
    	File file = new File(filename);
    	
    	final String lineEnd = "\r\n";
    	final String twoHyphens = "--";
    	
        StringBuilder paramsString = new StringBuilder();
        paramsString.append(twoHyphens + MULTIPART_BOUNDARY + lineEnd);

    	for (Map.Entry<String, String> entry : formDataDic.entrySet()) {
        	String name = entry.getKey();
        	String value = entry.getValue();
        	
        	paramsString.append("Content-Disposition: form-data; name=\"" + name + "\"" + lineEnd)
        	.append(lineEnd)
        	.append(value).append(lineEnd)
        	.append(twoHyphens + MULTIPART_BOUNDARY + lineEnd);
        }
        paramsString.append("Content-Disposition: form-data; name=\"" + fileKey + "\"; filename=\"" + file.getName() + "\"" + lineEnd)
        	.append("Content-Type: image/*" + lineEnd + lineEnd);
        out.write(paramsString.toString().getBytes());

        out.write(readFileBytes(file));

        // The leading CRLF separates the closing delimiter from the raw file bytes, and the
        // trailing -- marks the final part.
        out.write((lineEnd + twoHyphens + MULTIPART_BOUNDARY + twoHyphens + lineEnd).getBytes());

    }

    /**
     * True when any Content-Encoding value equals gzip, ignoring case; false when the header is
     * absent.
     */
    public static boolean isGzipEncoded(HttpURLConnection conn) {
        boolean isGzipEncoded = false;
        List<String> values = getHeaderValues(conn, "content-encoding");
        if (values != null) {
            for (int i = 0; i < values.size(); i++) {
                if (values.get(i).equalsIgnoreCase("gzip")) {
                    isGzipEncoded = true;
                    break;
                }
            }

        }

        return isGzipEncoded;
    }

    /**
     * Reads the whole file into memory in chunks of up to 10 bytes, stopping when read returns 0
     * or -1. Open and read errors are rethrown, while close errors are ignored.
     */
    private static byte[] readFileBytes(File file) throws IOException {
        int BUFFER_SIZE = 10;
        byte[] data = new byte[BUFFER_SIZE];
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            int length;
            while ((length = fis.read(data)) > 0) {
                byteOut.write(data, 0, length);
            }
            
        } catch (FileNotFoundException e) {
            throw e;
        } catch (IOException e) {
            throw e;
        } finally {
            //ストリームを閉じる
            try {
                byteOut.close();
            } catch (IOException e) {
            	//doesn't handle.
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                	//doesn't handle.
                }
            }
        }
        return byteOut.toByteArray();
    }

    public static String[] request(final String connectType, final String url, final Map<String, String> formDataDic,
                                   final float timeout, final RequestContext reqCtx) {
    	// No file is given, so a Multipart request made through this form falls back to POST.
    	return request(connectType, url, formDataDic, null, null, reqCtx, timeout);
    }
    
    /**
     * Returns { body, status code }; the body is null unless the status is 200,
     * and the status is "-1" when the request failed.
     */
    public static String[] request(String connectType, String url, Map<String, String> formDataDic,
                                   String fileKey, String filename, RequestContext reqCtx,
                                   float timeout) {
	
		String urlStr;
		
		// Without a filename, Multipart is downgraded to POST, so the fields are sent as
		// url-encoded pairs.
		if (connectType.equals("Multipart")) {
			if (filename == null) {
				connectType = "POST";
			}
		}
		
		// An empty map stands in for null, so the loops below iterate without null checks.
		if (formDataDic == null) {
			formDataDic = new HashMap<String, String>();
		}
		
	    Uri.Builder param = new Uri.Builder();
	   
	    if (connectType.equals("GET")) {
	    	for (Map.Entry<String, String> entry : formDataDic.entrySet()) {
	        	String name = entry.getKey();
	        	String value = entry.getValue();
	        	
	        	// Each name and value is percent-encoded, and the built string starts with ?, so
	        	// {id=5} turns the URL into url?id=5.
	        	param.appendQueryParameter(name, value);
	        }
	    	urlStr = url + param.build().toString();
	    	
	    } else if (connectType.equals("POST")) {
	    	urlStr = url + param.build().toString();
	    	
	    } else if (connectType.equals("Multipart")) {
	    	urlStr = url + param.build().toString();
	    	
	    } else if (connectType.equals("JSON-POST")) {
            urlStr = url + param.build().toString();
        } else {
	    	// Any other connectType is rejected before a connection is opened.
	    	throw new IllegalArgumentException("connectType must 1 or 2 or 3.");
	    }
	    
	    Logger.log("指定したURL：" + urlStr);
	    
        HttpURLConnection con = null;
        InputStream in = null;
        BufferedReader breader = null;
        String[] reqResponse = new String[2];
        try {
            URL apiUrl = new URL(urlStr);

            con = (HttpURLConnection)apiUrl.openConnection();
            // timeout is in seconds, so 2.5 becomes 2500 ms; the int cast drops fractions of a
            // millisecond.
            con.setConnectTimeout((int)(timeout * 1000));
            con.setReadTimeout((int)(timeout * 1000));

            if (connectType.equals("JSON-POST")) {
                con.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                con.setRequestProperty("Accept", "application/json");
            } else {
                con.setRequestProperty("Accept", "application/xml,application/xhtml+xml,text/html;q=0.9,"
                        + "text/plain;q=0.8,image/png,*/*;q=0.5");
            }

            con.setRequestProperty("Accept-Charset", "UTF-8,*;q=0.5");
            con.setRequestProperty("Accept-Language", "ja,en-US;q=0.8,en;q=0.6");
            con.setRequestProperty("Connection", "keep-alive");
            con.setRequestProperty("Cache-Control", "max-age=0");
            con.setRequestProperty("User-Agent",
                                   "matome Android-Client Chrome/15.0.874.106 Safari/535.2");

            // Because gzip is requested here, the reply is later checked with isGzipEncoded and
            // wrapped in GZIPInputStream.
            con.setRequestProperty("Accept-Encoding", "gzip");

            if (connectType.equals("Multipart")) {
            	con.setRequestProperty("Content-Type",
            			"multipart/form-data; boundary=" + MULTIPART_BOUNDARY);
            }
            
            if (connectType.equals("GET")) {
            	con.setRequestMethod("GET");
            } else {
                con.setRequestMethod("POST");
                // Output must be enabled before getOutputStream. The body is written and its
                // stream closed before getResponseCode reads the reply.
                con.setDoOutput(true);

                OutputStream out = null;
                try {
                    out = con.getOutputStream();

                    if (connectType.equals("POST")) {
                    	writeFormFields(out, formDataDic);
                    } else if (connectType.equals("JSON-POST")) {
                        writeJson(out, formDataDic);
                    } else if (connectType.equals("Multipart")) {
                        writeMultipart(out, formDataDic, fileKey, filename);
                    }

                    out.flush();

                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                        	//doesn't handle.
                        }
                    }
                }
            }

            con.connect();
            // getResponseCode blocks until the status arrives. It is stored before the 200 check,
            // so other statuses return their code with a null body.
            String responseCode = String.valueOf(con.getResponseCode());
            reqResponse[1] = responseCode;

            if (!String.valueOf(HttpURLConnection.HTTP_OK).equals(responseCode)) { 

                return reqResponse;
            }
            
            if (isGzipEncoded(con)) {
            	breader = new BufferedReader(
            			new InputStreamReader(new GZIPInputStream(con.getInputStream()), "UTF-8"));
            } else {
            	breader = new BufferedReader(new InputStreamReader(con.getInputStream(),
            			"UTF-8"));
            }
            
            StringBuilder sb = new StringBuilder();

            
            String org;
            
            // readLine strips line terminators, so the lines of a multi-line body run together in
            // the result.
            while ((org = breader.readLine()) != null) {
                sb.append(org);
            }
            reqResponse[0] = sb.toString();
        } catch (Exception e) {
            reqResponse[1] = "-1";
        } finally {
            if (breader != null) {
                try {
                    breader.close();
                } catch (IOException e) {
                	//doesn't handle.
                }
            }

            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Log.w("AP", "failed to close connection.", e);
                }
            }
            
            // disconnect runs on every path, including the early return for a status other than
            // 200.
            if (con != null) {
                con.disconnect();
            }

        }
        
        return reqResponse;
    }
}
