/*
 * Checks that a TrustManagerWrapper around the default X509 trust manager accepts a server
 * certificate signed by the test CA while it is valid and rejects one that has expired. The PEM
 * constants are the CA and two server certificates whose validity windows differ. The outcome
 * therefore depends on the clock lying inside VALID_SERVER's window and past the end of
 * EXPIRED_SERVER's.
 */
package com.baidu.homework.common.net;

import static org.junit.Assert.assertThrows;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class TrustManagerWrapperTest {

    /** A CA valid from 2020 to 2119, and one server certificate it signed for each span below. */
    private static final String CA = ""
            + "-----BEGIN CERTIFICATE-----\n"
            + "MIIBTjCB9aADAgECAgkAp6RbixlQfcIwCgYIKoZIzj0EAwIwEjEQMA4GA1UEAxMH\n"
            + "VGVzdCBDQTAgFw0yMDAxMDExMTQ4MzVaGA8yMTE5MTIwODExNDgzNVowEjEQMA4G\n"
            + "A1UEAxMHVGVzdCBDQTBZMBMGByqGSM49AgEGCCqGSM49AwEHA0IABEahW/MlOVVv\n"
            + "io+fgcKwtkHKuOtcSGz3O4dsy0UGmxqd9DN6ObH39CNgzdoaWgIDWeRxRwF/ZRT1\n"
            + "yRLXrcxB7DOjMjAwMB0GA1UdDgQWBBS91crDwnLrv4Zdh34zglfPImkpRjAPBgNV\n"
            + "HRMBAf8EBTADAQH/MAoGCCqGSM49BAMCA0gAMEUCIGgKaMTbejmkWF3U12ehq+FY\n"
            + "LYY7s/1RqMiyQa8nip16AiEAnSvuOHDtq7RrvzHSoDgQ/hc0PAjTxjVoyj20hLth\n"
            + "oeg=\n"
            + "-----END CERTIFICATE-----\n";

    /** 2020-01-01 to 2020-01-31. */
    private static final String EXPIRED_SERVER = ""
            + "-----BEGIN CERTIFICATE-----\n"
            + "MIIBXzCCAQWgAwIBAgIJALW4QBEn8Mr+MAoGCCqGSM49BAMCMBIxEDAOBgNVBAMT\n"
            + "B1Rlc3QgQ0EwHhcNMjAwMTAxMTE0ODM3WhcNMjAwMTMxMTE0ODM3WjAUMRIwEAYD\n"
            + "VQQDEwkxMjcuMC4wLjEwWTATBgcqhkjOPQIBBggqhkjOPQMBBwNCAARE/xiHVPpN\n"
            + "C01HsUFV6gEHHvwQp6jVKDryWhGtkZN8QG+NhTHGLC5C0DDCPlHaGzJFNxyLUWSg\n"
            + "xJ6Jcovrbjgxo0IwQDAdBgNVHQ4EFgQUI9rW945ssKH4R4QTD2On90Bzz1swHwYD\n"
            + "VR0jBBgwFoAUvdXKw8Jy67+GXYd+M4JXzyJpKUYwCgYIKoZIzj0EAwIDSAAwRQIh\n"
            + "AL0Q7CQoY6jzMSViui0CHcf6Sq4ecAEM1CajaAQkmPFdAiA4l/AFkQhfjicdfuni\n"
            + "/h/HU71WactPAm3AyhA4oD/elQ==\n"
            + "-----END CERTIFICATE-----\n";

    /** 2020-01-01 to 2119. */
    private static final String VALID_SERVER = ""
            + "-----BEGIN CERTIFICATE-----\n"
            + "MIIBYDCCAQagAwIBAgIIGLxwf7/HGHwwCgYIKoZIzj0EAwIwEjEQMA4GA1UEAxMH\n"
            + "VGVzdCBDQTAgFw0yMDAxMDExMTQ4MzdaGA8yMTE5MTIwODExNDgzN1owFDESMBAG\n"
            + "A1UEAxMJMTI3LjAuMC4xMFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAERP8Yh1T6\n"
            + "TQtNR7FBVeoBBx78EKeo1Sg68loRrZGTfEBvjYUxxiwuQtAwwj5R2hsyRTcci1Fk\n"
            + "oMSeiXKL6244MaNCMEAwHQYDVR0OBBYEFCPa1veObLCh+EeEEw9jp/dAc89bMB8G\n"
            + "A1UdIwQYMBaAFL3VysPCcuu/hl2HfjOCV88iaSlGMAoGCCqGSM49BAMCA0gAMEUC\n"
            + "IQCjndsFwu0tjRWcHl4Vqr32xyT8h9Dm0CheVBnjDYN1rQIgFr4LZT4vXa/ylitX\n"
            + "zJvOQSBxPx8Lgy53yFgjrA3JRGA=\n"
            + "-----END CERTIFICATE-----\n";

    private static X509Certificate certificate(String pem) throws Exception {
        // Parses one PEM certificate with the standard X.509 CertificateFactory; the text is
        // encoded as US-ASCII, which covers every character a PEM block uses.
        return (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(pem.getBytes(StandardCharsets.US_ASCII)));
    }

    @Test
    public void aServerCertificateIsTrustedOnlyWithinItsValidity() throws Exception {
        // An empty key store, initialised by load with two nulls, that holds only the test CA as
        // trust anchor, so the system's own roots play no part.
        KeyStore anchors = KeyStore.getInstance(KeyStore.getDefaultType());
        anchors.load(null, null);
        anchors.setCertificateEntry("ca", certificate(CA));
        // The default factory builds trust managers from that store; the first one is cast to
        // X509TrustManager and wrapped.
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init(anchors);
        TrustManagerWrapper trustManager = new TrustManagerWrapper((X509TrustManager) factory.getTrustManagers()[0]);

        // Each chain holds only the leaf, so the manager must link it to the CA anchor itself;
        // returning normally is the pass condition.
        trustManager.checkServerTrusted(new X509Certificate[]{certificate(VALID_SERVER)}, "ECDHE_ECDSA");
        X509Certificate[] expired = {certificate(EXPIRED_SERVER)};
        // Built the same way as the accepted chain; the thrown CertificateException is what the
        // test requires.
        assertThrows(CertificateException.class, () -> trustManager.checkServerTrusted(expired, "ECDHE_ECDSA"));
    }
}
