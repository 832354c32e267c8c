/*
 * Describes one network request and builds it fluently. HttpBuilder collects the URL, headers,
 * body, query parameters, method, callback, cache settings, priority and fallback domain and IP
 * lists, and build() hands them to the ZGHttp constructor. newBuilder() goes the other way,
 * seeding a builder from an existing request. Both directions copy references rather than
 * contents, so a request and any builder made from it share the same maps and lists.
 * getRequestUrl() merges the query parameters into the URL.
 */
package com.lannoria.www.library_net.http

import com.lannoria.www.library_net.INetworkListener
import com.lannoria.www.library_net.NetworkUtils

/**
 * The two fallback lists and useSocket are mutable properties; the rest are fixed after
 * construction, though the maps and lists they refer to can still change.
 */
class ZGHttp(
    @get:JvmName("url") val url: String,
    @get:JvmName("headers") val headers: HashMap<String, String>,
    @get:JvmName("body") val body: ZGRequestBody?,
    @get:JvmName("urlParams") val urlParams: HashMap<String, Any>,
    @get:JvmName("method") val method: Method,
    @get:JvmName("callback") val callback: INetworkListener?,
    @get:JvmName("useSocketIfAvailable") val useSocketIfAvailable: Boolean = true,
    @get:JvmName("cacheState") val cacheState: Int = 0,
    @get:JvmName("cacheExpiration") val cacheExpiration: Int = 7 * 24,
    @get:JvmName("cacheTag") val cacheTag: String?,
    @get:JvmName("priority") val priority: Int = 10,
    useDomainList: ArrayList<String>?,
    useIpList: ArrayList<String>?,
    useSocket: String
) {

    //备用域名列表
    @get:JvmName("useDomainList")
    var useDomainList: ArrayList<String>? = useDomainList

    //备用ip列表
    @get:JvmName("useIpList")
    var useIpList: ArrayList<String>? = useIpList

    @get:JvmName("useSocket")
    var useSocket: String = useSocket

    fun newBuilder(): HttpBuilder {
        return HttpBuilder(this)
    }

    /**
     * 备用域名列表，为空时先创建
     */
    fun getUseDomainList(): ArrayList<String> {
        // Creates and stores an empty list on first access, so elements the caller adds stay on
        // this request; the property getters are renamed with JvmName so they do not clash with
        // these explicit get methods on the JVM.
        if (useDomainList == null) useDomainList = arrayListOf()
        return useDomainList as ArrayList<String>
    }

    /**
     * 备用ip列表，为空时先创建
     */
    fun getUseIpList(): ArrayList<String> {
        // Same lazy creation as the domain list.
        if (useIpList == null) useIpList = arrayListOf()
        return useIpList as ArrayList<String>
    }

    /**
     * 获取到一个有效的请求地址
     * 合并 urlParams
     */
    fun getRequestUrl(): String {
        // With no parameters the URL is returned untouched, even if it ends in "?" or "&".
        if (urlParams.size <= 0) {
            return url//没有添加自定义的参数
        }
        val params = NetworkUtils.map2UrlParam(urlParams)
        val stringBuilder = StringBuilder()
        stringBuilder.append(url)

        if (url.contains("?")) {
            //已经存在了参数
            if (url.endsWith("?")) {
                stringBuilder.append(params)
            } else if (url.endsWith("&")) {
                stringBuilder.append(params)
            } else {
                stringBuilder.append("&").append(params)
            }
        } else {
            stringBuilder.append("?").append(params)
        }
        return stringBuilder.toString()
    }

    /**
     * ZGMethod is chosen by zgMethod(), which also builds the body from a map.
     */
    enum class Method {
        GET, POST ,ZGMethod
    }

    /**
     * Every setter returns this builder for chaining; addHeader(s) and addUrlParam(s) write into
     * whichever map is current, which may be one passed in by the caller or one shared with the
     * request this builder came from.
     */
    class HttpBuilder {
        private var url: String = ""
        private var headers = HashMap<String, String>()
        private var body: ZGRequestBody? = null
        private var urlParams: HashMap<String, Any> = HashMap()
        private var method: Method = Method.GET
        private var callback: INetworkListener? = null
        /**
         * Differs from the constructor default of true, so requests from build() do not use the
         * socket unless useSocketIfAvailable(true) is called.
         */
        private var useSocketIfAvailable: Boolean = false
        private var cacheState: Int = 0
        private var cacheExpiration: Int = 7 * 24
        private var cacheTag: String? = null
        private var priority: Int = 10
        private var useDomainList: ArrayList<String>? = null
        private var useIpList: ArrayList<String>? = null
        private var useSocket:String = ""

        constructor()

        /**
         * Adding a header or URL parameter through this builder also changes the original
         * request's maps, since they are the same objects.
         */
        constructor(zgHttp: ZGHttp) {
            url = zgHttp.url
            headers = zgHttp.headers
            body = zgHttp.body
            urlParams = zgHttp.urlParams
            method = zgHttp.method
            callback = zgHttp.callback
            useSocketIfAvailable = zgHttp.useSocketIfAvailable
            cacheState = zgHttp.cacheState
            cacheExpiration = zgHttp.cacheExpiration
            cacheTag = zgHttp.cacheTag
            priority = zgHttp.priority
            useDomainList = zgHttp.useDomainList
            useIpList = zgHttp.useIpList
            useSocket = zgHttp.useSocket
        }

        fun url(url: String): HttpBuilder {
            this.url = url
            return this
        }

        fun header(headers: HashMap<String, String>): HttpBuilder {
            this.headers = headers
            return this
        }

        fun addHeader(name: String, value: String): HttpBuilder {
            headers.put(name, value)
            return this
        }

        fun addHeaders(headers: HashMap<String, String>): HttpBuilder {
            this.headers.putAll(headers)
            return this
        }

        fun urlParams(urlParams: HashMap<String, Any>): HttpBuilder {
            this.urlParams = urlParams
            return this
        }

        /**
         * url 参数
         */
        fun addUrlParam(name: String, value: String): HttpBuilder {
            urlParams.put(name, value)
            return this
        }

        /**
         * url 参数
         */
        fun addUrlParams(urlParams: HashMap<String, String>): HttpBuilder {
            this.urlParams.putAll(urlParams)
            return this
        }


        fun callback(callback: INetworkListener): HttpBuilder {
            this.callback = callback
            return this
        }

        fun useSocketIfAvailable(useSocket: Boolean): HttpBuilder {
            this.useSocketIfAvailable = useSocket
            return this
        }

        fun cacheState(cacheState: Int): HttpBuilder {
            this.cacheState = cacheState
            return this
        }

        fun cacheExpiration(cacheExpiration: Int): HttpBuilder {
            this.cacheExpiration = cacheExpiration
            return this
        }

        fun cacheTag(cacheTag: String?): HttpBuilder {
            // Null is ignored, so a tag copied by newBuilder() cannot be cleared through this
            // setter.
            if (cacheTag != null)
                this.cacheTag = cacheTag
            return this
        }

        fun priority(priority: Int): HttpBuilder {
            this.priority = priority
            return this
        }

        fun useDomainList(useDomainList: ArrayList<String>): HttpBuilder {
            this.useDomainList = useDomainList
            return this
        }

        fun useIpList(useIpList: ArrayList<String>): HttpBuilder {
            this.useIpList = useIpList
            return this
        }

        fun useSocket(useSocket: String): HttpBuilder {
            this.useSocket = useSocket
            return this
        }

        /**
         * Only switches the method; a body set earlier by post() or zgMethod() is kept and passed
         * on by build().
         */
        fun get(): HttpBuilder {
            method = Method.GET
            return this
        }

        fun post(body: ZGRequestBody): HttpBuilder {
            method = Method.POST
            this.body = body
            return this
        }

        fun zgMethod(map:HashMap<String,Any>) : HttpBuilder {
            method = Method.ZGMethod
            // Replaces any body set earlier by post().
            this.body = ZGRequestBody.createStrategy(map)
            return this
        }


        fun build(): ZGHttp {
            // Arguments are positional and must follow the constructor's parameter order.
            return ZGHttp(
                url,
                headers,
                body,
                urlParams,
                method,
                callback,
                useSocketIfAvailable,
                cacheState,
                cacheExpiration,
                cacheTag,
                priority,
                useDomainList,
                useIpList,
                useSocket
            )
        }
    }
}
