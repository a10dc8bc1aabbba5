package com.rsa.certj.xml;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

/**
 * Encodes binary data to Base64 text and decodes it back, as XML elements
 * hold it.
 *
 */
public class Base64Transformer {

  /**
   * Encodes part of the given data to Base64.
   * @param data the data to encode
   * @param offset where the part starts
   * @param length how many bytes to encode
   * @return the Base64 characters, one byte each
   */
  public static byte[] encodeBase64(byte[] data, int offset, int length) {
    return Base64.getEncoder().encode(
                      Arrays.copyOfRange(data,offset,offset+length));
  }

  /**
   * Decodes part of the given Base64 text, skipping white space and line
   * breaks.
   * @param data the Base64 characters, one byte each
   * @param offset where the part starts
   * @param length how many bytes to decode
   * @return the decoded data
   * @exception XMLException if the text is not Base64
   */
  public static byte[] decodeBase64Data(byte[] data, int offset, int length)
                                      throws XMLException {
    String text=new String(data,offset,length,StandardCharsets.ISO_8859_1);
    try {
      return Base64.getDecoder().decode(text.replaceAll("\\s",""));
    } catch (IllegalArgumentException iae) {
      throw new XMLException("Invalid Base64 data",iae);
    }
  }
}
