package app.ui.composables

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/** The bottom sheet's body: two lines of text on a light sheet with rounded top corners. */
@Composable
fun BottomSheetBody() {
    Column(Modifier.background(Color.LightGray, RoundedCornerShape(16.dp, 16.dp, 0.dp, 0.dp)).padding(16.dp)) {
        Text("Hello from my bottom sheet")
        Text("It's beautiful, isn't it?")
    }
}

/** The main content under the sheet: one centred line of text filling the screen. */
@Composable
fun MainContentBody() {
    Box(Modifier.fillMaxSize().background(Color.White), contentAlignment = Alignment.Center) {
        Text("Hello from my main content")
    }
}
