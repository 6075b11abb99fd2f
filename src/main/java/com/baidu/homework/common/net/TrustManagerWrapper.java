/*
 * Builds one process-wide SSLSocketFactory whose trust comes from the platform's default
 * TrustManagerFactory, with every X509TrustManager it returns replaced by a TrustManagerWrapper.
 * On a server handshake the wrapper copies each certificate of the chain into a WrappedCertificate
 * that forwards every call to the original, then lets the platform manager judge that copied
 * chain. Client checks and the accepted issuers go straight to the platform manager. The factory
 * is built on the first getSocketFactory call and reused afterwards.
 */
package com.baidu.homework.common.net;

import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Principal;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.Set;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * 包装系统的 X509TrustManager，校验服务端证书链时交给每张证书自己检查有效期
 */
public class TrustManagerWrapper implements X509TrustManager {

    /**
     * Non-static inner class, so each instance also keeps a reference to the enclosing wrapper.
     * equals and hashCode are inherited from java.security.cert.Certificate, which compares
     * encoded forms, and getEncoded is forwarded, so the wrapper compares equal to a certificate
     * with the same encoding.
     */
    private class WrappedCertificate extends X509Certificate {
        private final X509Certificate delegate;

        public WrappedCertificate(X509Certificate delegate) {
            this.delegate = delegate;
        }

        @Override
        public int getVersion() {
            return delegate.getVersion();
        }

        @Override
        public BigInteger getSerialNumber() {
            return delegate.getSerialNumber();
        }

        @Override
        public Principal getIssuerDN() {
            return delegate.getIssuerDN();
        }

        @Override
        public Principal getSubjectDN() {
            return delegate.getSubjectDN();
        }

        @Override
        public Date getNotBefore() {
            return delegate.getNotBefore();
        }

        @Override
        public Date getNotAfter() {
            return delegate.getNotAfter();
        }

        @Override
        public byte[] getTBSCertificate() throws CertificateEncodingException {
            return delegate.getTBSCertificate();
        }

        @Override
        public byte[] getSignature() {
            return delegate.getSignature();
        }

        @Override
        public String getSigAlgName() {
            return delegate.getSigAlgName();
        }

        @Override
        public String getSigAlgOID() {
            return delegate.getSigAlgOID();
        }

        @Override
        public byte[] getSigAlgParams() {
            return delegate.getSigAlgParams();
        }

        @Override
        public boolean[] getIssuerUniqueID() {
            return delegate.getIssuerUniqueID();
        }

        @Override
        public boolean[] getSubjectUniqueID() {
            return delegate.getSubjectUniqueID();
        }

        @Override
        public boolean[] getKeyUsage() {
            return delegate.getKeyUsage();
        }

        @Override
        public int getBasicConstraints() {
            return delegate.getBasicConstraints();
        }

        @Override
        public byte[] getEncoded() throws CertificateEncodingException {
            return delegate.getEncoded();
        }

        @Override
        public void verify(PublicKey key) throws CertificateException, NoSuchAlgorithmException, InvalidKeyException, NoSuchProviderException, SignatureException {
            delegate.verify(key);
        }

        @Override
        public void verify(PublicKey key, String sigProvider) throws CertificateException, NoSuchAlgorithmException, InvalidKeyException, NoSuchProviderException, SignatureException {
            delegate.verify(key, sigProvider);
        }

        @Override
        public String toString() {
            return delegate.toString();
        }

        @Override
        public PublicKey getPublicKey() {
            return delegate.getPublicKey();
        }

        @Override
        public Set<String> getCriticalExtensionOIDs() {
            return delegate.getCriticalExtensionOIDs();
        }

        @Override
        public byte[] getExtensionValue(String oid) {
            return delegate.getExtensionValue(oid);
        }

        @Override
        public Set<String> getNonCriticalExtensionOIDs() {
            return delegate.getNonCriticalExtensionOIDs();
        }

        @Override
        public boolean hasUnsupportedCriticalExtension() {
            return delegate.hasUnsupportedCriticalExtension();
        }

        /**
         * Both checkValidity overloads forward, so expiry is judged by the original certificate;
         * the no-argument one uses the current time.
         */
        @Override
        public void checkValidity() throws CertificateExpiredException, CertificateNotYetValidException {
            delegate.checkValidity();
        }

        @Override
        public void checkValidity(Date date) throws CertificateExpiredException, CertificateNotYetValidException {
            delegate.checkValidity(date);
        }


    }

    private final X509TrustManager delegate;

    /**
     * volatile lets the unlocked null check in getSocketFactory see a fully built factory
     * published by another thread.
     */
    private static volatile SSLSocketFactory socketFactory;

    public static SSLSocketFactory getSocketFactory() throws NoSuchAlgorithmException, KeyStoreException, KeyManagementException {

        if (socketFactory == null) {
            synchronized (TrustManagerWrapper.class) {
                if (socketFactory == null) {
                    TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                    // The cast picks the KeyStore overload of init, since a bare null would match
                    // both overloads; a null KeyStore means the platform's default trust store.
                    tmf.init((KeyStore) null);
                    TrustManager[] trustManagers = tmf.getTrustManagers();
                    // Managers are replaced in place in the returned array; any that are not
                    // X509TrustManager are kept unchanged.
                    for (int i = 0; i < trustManagers.length; i++) {
                        TrustManager tm = trustManagers[i];
                        if (tm instanceof X509TrustManager) {
                            trustManagers[i] = new TrustManagerWrapper((X509TrustManager) tm);
                        }
                    }
                    SSLContext context = SSLContext.getInstance("TLS");
                    // Null key managers and a null SecureRandom make the context use the installed
                    // providers' defaults. If any step here throws, the exception propagates,
                    // socketFactory stays null, and the next call tries again.
                    context.init(null, trustManagers, null);
                    socketFactory = context.getSocketFactory();
                }
            }
        }

        return socketFactory;
    }

    public TrustManagerWrapper(X509TrustManager delegate) {
        this.delegate = delegate;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // Client chains are passed on without wrapping.
        delegate.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // A new array is filled so the caller's chain is not modified; order is kept, so index 0
        // stays the server's own certificate. An empty chain yields an empty array, passed on as
        // is for the platform manager to judge.
        X509Certificate[] wrappedChain = new X509Certificate[chain.length];
        for (int i = 0; i < wrappedChain.length; i++) {
            wrappedChain[i] = new WrappedCertificate(chain[i]);
        }
        // authType passes through unchanged; a CertificateException from the platform manager
        // propagates and fails the handshake.
        delegate.checkServerTrusted(wrappedChain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return delegate.getAcceptedIssuers();
    }
}
