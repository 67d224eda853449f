package app.jwt;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.ExpiredJwtException;
import io.jsonwebtoken.JwtBuilder;
import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.MalformedJwtException;
import io.jsonwebtoken.SignatureAlgorithm;
import io.jsonwebtoken.SignatureException;
import io.jsonwebtoken.UnsupportedJwtException;

import java.io.UnsupportedEncodingException;
import java.util.Date;

import javax.crypto.spec.SecretKeySpec;

public class JwtHelper {
	
	public String createJWT(String secretKey, String id, String issuer, String subject, long ttlMillis) throws UnsupportedEncodingException {
		
	    //The JWT signature algorithm we will be using to sign the token
	    SignatureAlgorithm signatureAlgorithm = SignatureAlgorithm.HS256;

	    long nowMillis = System.currentTimeMillis();
	    Date now = new Date(nowMillis);

	    //We will sign our JWT with our ApiKey secret
        SecretKeySpec signingKey = new SecretKeySpec(secretKey.getBytes("UTF-8"), signatureAlgorithm.getJcaName());

	    //Let's set the JWT Claims
	    JwtBuilder builder = Jwts.builder().setId(id)
	                                .setIssuedAt(now)
	                                .setSubject(subject)
	                                .setIssuer(issuer)
	                                .signWith(signatureAlgorithm, signingKey);

	    //if it has been specified, let's add the expiration
	    if (ttlMillis >= 0) {
	    long expMillis = nowMillis + ttlMillis;
	        Date exp = new Date(expMillis);
	        builder.setExpiration(exp);
	    }

	    //Builds the JWT and serializes it to a compact, URL-safe string
	    return builder.compact();
	}
	
	public Claims parseJWT(String secretKey, String jwt) throws ExpiredJwtException,
	    UnsupportedJwtException,MalformedJwtException,SignatureException, IllegalArgumentException, UnsupportedEncodingException {
		
	    //This line will throw an exception if it is not a signed JWS (as expected)
	    Claims claims = Jwts.parser()         
	       .setSigningKey(secretKey.getBytes("UTF-8"))
	       .parseClaimsJws(jwt).getBody();
	    
	    return claims;
	}

}
