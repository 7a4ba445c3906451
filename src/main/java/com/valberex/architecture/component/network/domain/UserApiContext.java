package com.valberex.architecture.component.network.domain;

import com.valberex.architecture.component.shared.domain.BaseDomain;

/**
 * The server's entry document, fetched from the base URL; its links ("login", "vehicleconfig",
 * ...) lead to everything else.
 */
public class UserApiContext extends BaseDomain {
}
