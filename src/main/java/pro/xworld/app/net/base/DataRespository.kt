/*
 * Turns raw HttpRespository calls into RequestResult values, so callers never see an exception.
 * Each method sends one request, reports a null body as an Error with "request error", hands the
 * body to the supplied parser and wraps its output in Success. The five HttpResult methods also
 * report a null parse result as "parse error", while the two Odd methods wrap whatever their
 * parser returns. Any exception thrown by the transport or a parser is caught and returned as an
 * Error.
 */
package pro.xworld.app.net.base

open class DataRespository(val httpRespository: HttpRespository) {

    /**
     * The flow here is the template for post, postForm, postJson and delete, which differ only in
     * the transport call they make.
     */
    fun <T : Any> get(
        url: String,
        headers: Map<String, List<String>>?,
        responseParse: ResponseParser<HttpResult<T>>
    ): RequestResult<HttpResult<T>> {
        // The try covers both the request and the parse, so an IOException from the transport and
        // an exception from the parser both end as an Error carrying the original exception.
        return try {
            val requestResult = httpRespository.get(url, headers)
            // Null means the transport returned no body, and the parser is not called at all.
            if (requestResult == null) {
                RequestResult.Error(Exception("request error"))
            } else {
                val response: HttpResult<T>? = responseParse.parse(requestResult)
                // The parser may return null instead of throwing, and that case becomes a "parse
                // error" Error rather than a Success with no value.
                if (response != null) {
                    RequestResult.Success(response)
                } else {
                    RequestResult.Error(Exception("parse error"))
                }
            }
        } catch (e: Exception) {
            RequestResult.Error(e)
        }
    }

    fun <T : Any> post(
        url: String,
        headers: Map<String, List<String>>?,
        body: String,
        responseParse: ResponseParser<HttpResult<T>>
    ): RequestResult<HttpResult<T>> {
        return try {
            val requestResult = httpRespository.post(url, headers, body)
            if (requestResult == null) {
                RequestResult.Error(Exception("request error"))
            } else {
                val response: HttpResult<T>? = responseParse.parse(requestResult)
                if (response != null) {
                    RequestResult.Success(response)
                } else {
                    RequestResult.Error(Exception("parse error"))
                }
            }
        } catch (e: Exception) {
            RequestResult.Error(e)
        }
    }

    fun <T : Any> postForm(
        url: String,
        headers: Map<String, List<String>>?,
        params: Map<String, Any>,
        responseParse: ResponseParser<HttpResult<T>>
    ): RequestResult<HttpResult<T>> {
        return try {
            // The params map is passed through unchanged, and the transport decides how its Any
            // values become form fields.
            val requestResult = httpRespository.postForm(url, headers, params)
            if (requestResult == null) {
                RequestResult.Error(Exception("request error"))
            } else {
                val response: HttpResult<T>? = responseParse.parse(requestResult)
                if (response != null) {
                    RequestResult.Success(response)
                } else {
                    RequestResult.Error(Exception("parse error"))
                }
            }
        } catch (e: Exception) {
            RequestResult.Error(e)
        }
    }

    fun <T : Any> postJson(
        url: String,
        headers: Map<String, List<String>>?,
        json: String,
        responseParse: ResponseParser<HttpResult<T>>
    ): RequestResult<HttpResult<T>> {
        return try {
            val requestResult = httpRespository.postJson(url, headers, json)
            if (requestResult == null) {
                RequestResult.Error(Exception("request error"))
            } else {
                val response: HttpResult<T>? = responseParse.parse(requestResult)
                if (response != null) {
                    RequestResult.Success(response)
                } else {
                    RequestResult.Error(Exception("parse error"))
                }
            }
        } catch (e: Exception) {
            RequestResult.Error(e)
        }
    }

    fun <T : Any> delete(
        url: String,
        headers: Map<String, List<String>>?,
        body: String,
        responseParse: ResponseParser<HttpResult<T>>
    ): RequestResult<HttpResult<T>> {
        return try {
            val requestResult = httpRespository.delete(url, headers, body)
            if (requestResult == null) {
                RequestResult.Error(Exception("request error"))
            } else {
                val response: HttpResult<T>? = responseParse.parse(requestResult)
                if (response != null) {
                    RequestResult.Success(response)
                } else {
                    RequestResult.Error(Exception("parse error"))
                }
            }
        } catch (e: Exception) {
            RequestResult.Error(e)
        }
    }

    /**
     * OddResponse.parse catches its own JSON failures and reports them through the result's code.
     * A Success here can therefore still hold null data with code -1000, so callers must check the
     * code and not only the result type.
     */
    fun <T1 : Any, T2 : Any> postOddJson(
        url: String,
        headers: Map<String, List<String>>?,
        json: String,
        responseParse: OddResponse<T1, T2>
    ): RequestResult<OddResult<T1, T2>> = try {
        val requestResult = httpRespository.postJson(url, headers, json)
        if (requestResult == null) {
            RequestResult.Error(Exception("request error"))
        } else {
            RequestResult.Success(responseParse.parse(requestResult))
        }
    } catch (e: Exception) {
        RequestResult.Error(e)
    }

    /**
     * Same flow as postOddJson, but the body is parsed through OddResponse1 into an OddResult1.
     */
    fun <T1 : Any, T2 : Any> postOddJson1(
        url: String,
        headers: Map<String, List<String>>?,
        json: String,
        responseParse: OddResponse1<T1, T2>
    ): RequestResult<OddResult1<T1, T2>> = try {
        val requestResult = httpRespository.postJson(url, headers, json)
        if (requestResult == null) {
            RequestResult.Error(Exception("request error"))
        } else {
            RequestResult.Success(responseParse.parse(requestResult))
        }
    } catch (e: Exception) {
        RequestResult.Error(e)
    }

}
