/*
 * Service interface passed to ApiClient.createService; it declares no endpoints.
 */
package com.hp.common.api

interface TaskApi
