package validation

import paywall.PaywallState

/** Hears the result of a package selection. */
fun interface ValidationListener {
    fun onResult(result: PackageValidator.Result)
}

/** Checks a package that is being selected against the packages the paywall offers. */
object PackageValidator {
    sealed interface Result {
        /** [packageId] is offered, selected after [previousOfferId]. */
        data class Valid(val packageId: String, val offerId: String?, val previousOfferId: String?) : Result

        /** [packageId] cannot be selected: it did not resolve, or the paywall does not offer it. */
        data class Invalid(val packageId: String, val reason: String) : Result
    }

    fun create(
        packageId: String,
        resolvedPackage: PaywallState.Package?,
        selectedPackageId: String?,
        packagesSource: List<PaywallState.Package>,
    ): Result = when {
        resolvedPackage == null -> Result.Invalid(packageId, "unresolved")
        resolvedPackage !in packagesSource -> Result.Invalid(packageId, "not offered")
        else -> Result.Valid(packageId, resolvedPackage.offerId, selectedPackageId)
    }
}
