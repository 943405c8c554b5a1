package com.zenrivo.blackpearl.util

import android.content.Context
import okhttp3.Dns
import java.net.InetAddress
import java.net.UnknownHostException
import java.util.concurrent.ConcurrentHashMap

/**
 * The app's own DNS: answers from the system resolver, remembered for a while, and the last good
 * answer is used when a lookup fails.
 */
object DnsUtils {

    private const val TTL_MS = 10 * 60 * 1000L

    /**
     * Each call builds a new instance with its own empty cache, so only lookups made through one
     * instance share answers.
     */
    @JvmStatic
    fun getDns(context: Context): Dns = CachingDns(Dns.SYSTEM)

    private class CachingDns(private val upstream: Dns) : Dns {
        private class Entry(val addresses: List<InetAddress>, val time: Long)

        private val cache = ConcurrentHashMap<String, Entry>()

        override fun lookup(hostname: String): List<InetAddress> {
            val cached = cache[hostname]
            /**
             * An answer is served from the cache for ten minutes after it was fetched, then looked
             * up again.
             */
            if (cached != null && System.currentTimeMillis() - cached.time < TTL_MS) {
                return cached.addresses
            }
            return try {
                upstream.lookup(hostname).also { cache[hostname] = Entry(it, System.currentTimeMillis()) }
            } catch (e: UnknownHostException) {
                // Only UnknownHostException falls back. A cached answer of any age is returned;
                // with none cached, the error is rethrown.
                cached?.addresses ?: throw e
            }
        }
    }
}
