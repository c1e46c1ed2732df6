package app.purchases

import com.revenuecat.purchases.CustomerInfo
import com.revenuecat.purchases.PurchasesError

/** The purchases SDK's customer info: entitlements, purchases and their dates. */
typealias Customer = CustomerInfo

/** The purchases SDK's error. */
typealias PurchaseError = PurchasesError

/** An SDK error reported to the session reporter. */
typealias ReportedError = PurchasesError
