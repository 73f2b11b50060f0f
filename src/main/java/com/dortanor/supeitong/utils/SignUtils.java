/*
 * Signs a UTF-8 string with SHA1withRSA, using a private key given as Base64 of PKCS#8 bytes, and
 * returns the signature as Base64. Any failure, such as a bad key or an unknown algorithm, is
 * printed and turns into a null result.
 */
package com.dortanor.supeitong.utils;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

public class SignUtils {
	private static final String ALGORITHM = "RSA";
	private static final String SIGN_ALGORITHMS = "SHA1WithRSA";
	private static final String DEFAULT_CHARSET = "UTF-8";
	
	public static String sign(String content, String privateKey){
		String charset = DEFAULT_CHARSET;
		try {
			PKCS8EncodedKeySpec encodedKeySpec = new PKCS8EncodedKeySpec(
					Base64.decode(privateKey));
			KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM);
			PrivateKey priKey = keyFactory.generatePrivate(encodedKeySpec);
			Signature signature = Signature
					.getInstance(SIGN_ALGORITHMS);
			signature.initSign(priKey);
			signature.update(content.getBytes(charset));
			byte[] signed = signature.sign();
			return Base64.encode(signed);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only after an exception, so callers must be ready for null.
		return null;
	}
}
