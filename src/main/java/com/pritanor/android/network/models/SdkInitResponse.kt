package com.pritanor.android.network.models

/**
 * The answer to an ApiType request that the library does not send yet; it carries no fields.
 */
class SdkInitResponse : NetworkResponse()
