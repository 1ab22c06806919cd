package app.request

typealias DetectionRequest = io.ktor.client.request.HttpRequestData
