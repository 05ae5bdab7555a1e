/*
 * Compares an expected value, set through init, with a digest computed from the app's own signing
 * certificate. getSignatureSha1 takes the first signer's certificate and formats its SHA1 as
 * colon-separated uppercase hex. computeMd5Signature feeds a fixed prefix and then that text into
 * MD5, and check compares the result with md5. md5 starts as the text NULL, which is non-empty and
 * is compared as it is until init replaces it.
 */
package app.work.apply

import android.content.Context
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.content.pm.SigningInfo
import android.os.Build
import android.text.TextUtils
import java.io.ByteArrayInputStream
import java.math.BigInteger
import java.security.MessageDigest
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate

object SignatureChecker {
    var md5: String

    init {
        md5 = "NULL"
    }

    private fun toHexString(bs: ByteArray): String {
        val buf = StringBuilder(bs.size * 2)
        for ((i, b) in bs.withIndex()) {
            // Integer.toHexString sign-extends negative bytes, so -100 gives ffffff9c and only the
            // last two digits are kept. A single digit such as 5 becomes 05. The bytes 0x05 and
            // -100 therefore format as 05:9C.
            var h = Integer.toHexString(b.toInt())
            val l = h.length
            if (l == 1) h = "0$h"
            if (l > 2) h = h.substring(l - 2, l)
            buf.append(h.toUpperCase())
            if (i < bs.size - 1) buf.append(':')
        }
        return buf.toString()
    }

    private fun computeMd5Signature(context: Context): String {
        var md5Signature = ""
        try {
            val messageDigest = MessageDigest.getInstance("MD5")
            messageDigest.update("1234".toByteArray())
            val sha1 = getSignatureSha1(context)
            messageDigest.update(sha1.toByteArray())
            val digest = messageDigest.digest()
            // BigInteger(1, ...) reads the digest as a positive number and prints lowercase hex
            // without leading zeros. A digest that starts with a zero byte yields fewer than 32
            // characters, so the value passed to init must match this form.
            md5Signature = BigInteger(1, digest).toString(16)
        } catch (e: Exception) {
            // Any failure, including one thrown while reading the signature, leaves the result
            // empty, so check returns false.
            e.printStackTrace()
        }
        return md5Signature
    }

    /**
     * 获取应用签名证书的SHA1指纹
     */
    @android.annotation.SuppressLint("PackageManagerGetSignatures")
    private fun getSignatureSha1(context: Context): String {
        val signatureList: List<Signature?>
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            //API 28及以上使用新API
            val signingInfo: SigningInfo =
                context.packageManager.getPackageInfo(
                    context.packageName,
                    PackageManager.GET_SIGNING_CERTIFICATES
                ).signingInfo
            signatureList = signingInfo.apkContentsSigners.toList()
        } else {
            //版本兼容
            val signatures =
                context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES).signatures
            signatureList = signatures.toList()
        }

        // Only the first signer is used. On API 28 and above this comes from the APK contents
        // signers.
        val signature = signatureList[0]?.toByteArray()
        val certFactory = CertificateFactory.getInstance("X509")
        val x509Cert = certFactory.generateCertificate(ByteArrayInputStream(signature)) as X509Certificate
        val bytes = MessageDigest.getInstance("SHA1").digest(x509Cert.encoded)
        val digestValue = toHexString(bytes)
        return digestValue.trim()
    }

    fun check(context: Context): Boolean {
        // An empty expected value fails at once, without computing a digest.
        if (TextUtils.isEmpty(md5)) {
            return false
        }
        return md5.equals(computeMd5Signature(context))
    }

    fun init(md5: String) {
        this.md5 = md5
    }

}
