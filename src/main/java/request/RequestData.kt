package request

typealias RequestData = io.ktor.client.request.HttpRequestBuilder
