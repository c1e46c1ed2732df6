/*
 * Runs a series of app pieces against a console Session and prints what each one gives. The pieces
 * are checkpoint error dialogs through a presenter queue, offer savings, paywall colour fallbacks,
 * enum decoding of an unknown name, and session settings fetched from a local HTTP server and
 * cached, followed by several smaller entries. Everything runs inside one runBlocking call on a
 * shared Unconfined scope. Nothing is asserted, so the test fails only when a call throws.
 */
package app

import androidx.datastore.core.DataStoreFactory
import app.async.CallbackTask
import app.contrast.PageStateUpdater
import app.core.ClientInfo
import app.core.Environment
import app.events.focus.FocusedInputSelectionChangedEventData
import app.identity.Identity
import app.identity.IdentityProvider
import app.paywall.properties.FitMode
import app.paywall.properties.PageHeader
import app.session.*
import app.settings.FlagSetting
import app.validation.ValidationResult
import app.validation.combine
import app.validation.nonEmptyListOf
import checkpoint.*
import com.revenuecat.purchases.PurchasesError
import com.revenuecat.purchases.PurchasesErrorCode
import com.sun.net.httpserver.HttpServer
import console.Session
import java.io.File
import java.net.InetSocketAddress
import javax.inject.Provider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pages.PageState
import paywall.PaywallConfig.PaywallColor
import paywall.PaywallConfig.PaywallColorSet.PaywallDataColors
import paywall2.PaywallColorMapper
import paywall2.PriceOffer
import pricing.*
import sources.FlagDetails

/** The README's example of the app pieces: each public entry once on the console's phone, printing what it gives. */
@RunWith(RobolectricTestRunner::class)
class AppPiecesExample {
  @Test
  fun run() = runBlocking {
    val session = Session(System.out)
    // Unconfined starts coroutines on the calling thread, so work the presenter launches begins
    // right away instead of waiting for a dispatcher.
    val scope = CoroutineScope(Dispatchers.Unconfined)

    // A checkpoint's error dialog factory: its dialog, the default one, or none; the queue shows one at a time.
    val factory = object : ErrorDialogFactory {
      // The checkpoint id picks the outcome, so three ids are enough to reach all three branches.
      override fun present(params: ErrorDialogFactory.Params, callback: ErrorDialogFactory.OutcomeCallback) = callback.onOutcome(
        when (params.checkpointIdentifier) {
          "upgrade" -> ErrorDialogFactory.Outcome.Show(ErrorDialog())
          "restore" -> ErrorDialogFactory.Outcome.UseDefault
          else -> ErrorDialogFactory.Outcome.Suppressed
        })
    }
    val params = checkpointParams { setCustomVariables(mapOf("plan" to "pro")); setErrorDialogFactory(factory) }
    // Completions are held back here instead of being called at once, so the queue's one-at-a-time
    // behaviour shows up when they are released below.
    val open = ArrayDeque<Presenter.Completion>()
    val presenter = PresenterQueue(scope).wrap(params.errorDialogFactory!!.asPresenter(scope) { dialog ->
      Presenter { p, done -> println("checkpoint ${p.checkpointIdentifier}: shows ${if (dialog != null) "its own dialog" else "the default dialog"}"); open += done }
    })
    // The ids reach the three branches in turn: "upgrade" shows its own dialog, "restore" the
    // default dialog, and "onboarding" the else branch.
    for (id in listOf("upgrade", "restore", "onboarding")) {
      presenter.present(Presenter.Params(PurchasesError(PurchasesErrorCode.NetworkError), id, params.customVariables, CheckpointKind.PURCHASE)) { println("checkpoint $id: done") }
    }
    // Completions are released in the order they were opened. The loop runs until the deque is
    // empty, so it also completes presentations that are added while earlier ones finish.
    while (open.isNotEmpty()) open.removeFirst().complete()

    // The yearly product costs 120_000_000 for a 12-month period, which is 10_000_000 a month. The
    // intro phase charges 5_000_000 for each of its 3 one-month cycles.
    val yearly = StoreProduct(Price("", 120_000_000, "EUR"), PricingConfig(12))
    val intro = listOf(OfferPhase(PeriodType.FINITE_RECURRING, 3, Period(1), Price("", 5_000_000, "EUR")))
    PriceOffer.fromBaseline(yearly, intro, PriceOffer.Baseline.ProductBaseline)!!.let { println("baseline offer saves ${it.amountMicros} ${it.currencyCode} (${it.savings})") }
    // Unlike the baseline call, this one passes the comparison amount of 10_000_000 directly.
    PriceOffer.fromIntroPrice(yearly, intro, 10_000_000)!!.let { println("intro offer saves ${it.amountMicros} ${it.currencyCode} (${it.savings})") }
    // Only the four required colours are given, so every optional colour comes from the mapper's
    // fallbacks. The labels printed next line name the colour each fallback is expected to copy.
    val colors = PaywallColorMapper.mapPaywallColors(PaywallDataColors(primary = PaywallColor(0xff112233.toInt()), secondary = PaywallColor(0xff445566.toInt()),
      error = PaywallColor(0xffff0000.toInt()), link = PaywallColor(0xff0000ff.toInt())))
    println("paywall colours: onPrimary ${colors.onPrimaryColor} (secondary's), primaryContainer ${colors.primaryContainerColor} (link's)")
    // "stretch" is not a FitMode value, so the second decode shows how the serializer treats an
    // unknown name.
    println("fit mode: ${Json.decodeFromString(FitMode.INSTANCE, "\"fill\"")}, an unknown one: ${Json.decodeFromString(FitMode.INSTANCE, "\"stretch\"")}")

    // Session settings: the manifest's, then a local settings server's, cached in a DataStore file.
    val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
      // A response length of 0 makes HttpServer send a chunked body, which lasts until the stream
      // is closed by use.
      createContext("/settings") { it.sendResponseHeaders(200, 0); it.responseBody.use { out -> out.write("""{"app_quality":{"sampling_rate":0.5,"cache_duration":3600}}""".toByteArray()) } }
      start()
    }
    val client = ClientInfo("app-1", "2.0", "http://127.0.0.1:${server.address.port}/settings")
    val file = File(session.activity.filesDir, "sessions.json")
    // Each factory is given Providers and resolved with get(). The cache is a DataStore over
    // sessions.json in the activity's files directory, using SessionConfigSerializer's DataStore
    // serializer.
    val cache = TripleInputFactory.of(Provider { Dispatchers.IO }, Provider { Environment(System::currentTimeMillis) },
      Provider { DataStoreFactory.create(SessionConfigSerializer.instance.dataStoreSerializer) { file } }).get()
    // The remote source is given the same client and the same cache instance, so the file printed
    // after the fetch is the cache's own file.
    val remote = QuintInputFactory.of(Provider { Environment(System::currentTimeMillis) }, Provider { IdentityProvider { "install-7" } }, Provider { client },
      DualInputFactory.of(Provider { client }, Provider { Dispatchers.IO }), Provider { cache }).get()
    val settings = DoubleInputFactory.of(ContextFactory.of(Provider { session.activity }), Provider { remote }).get()
    // Printing the sampling rate before and after update() shows whether the server's 0.5 replaced
    // the earlier value.
    println("session settings before the fetch: sampling ${settings.samplingRate}")
    settings.update()
    println("session settings fetched: sampling ${settings.samplingRate}, cached in ${file.name}: ${file.readText()}")
    // stop(0) shuts the server down without waiting for open exchanges to finish.
    server.stop(0)

    println("feature flag: ${FlagSetting.create(object : FlagDetails { override fun isFlagEnabled() = true }).isEnabled()}")
    println("validation: ${nonEmptyListOf<ValidationResult<String, Int>>(ValidationResult.Valid(1), ValidationResult.Invalid(nonEmptyListOf("too short"))).combine()}")
    val selection = FocusedInputSelectionChangedEventData(7, 1.0, 2.0, 30.0, 2.0, 0, 5)
    println("focused input: target ${selection.target} selects ${selection.start}..${selection.end}")
    val page = PageStateUpdater.updateState(listOf(listOf("plans") to true)) { PageState(header = PageHeader()) }
    println("page state: ${page.entries}")
    // invokeCallback's return value is printed; CallbackTaskTest expects -1 from a task created
    // with false.
    println("callback task: ${CallbackTask("sync", false) { println("callback task runs") }.invokeCallback()}")
    println("identity: ${Identity.anonymous.accountType}, fingerprint ${Identity.anonymous.authToken.fingerprint()}")
  }
}
