/*
 * Push-to-talk display texts with Russian defaults. This class keeps the {name} and {speaker}
 * markers as literal text.
 */
package app.pushtotalk.window

data class PttLabels(
  val title: String = "Рация: канал {name}",
  val idle: String = "На связи",
  val talking: String = "Вы говорите",
  val speaking: String = "Говорит {speaker}",
  val talk: String = "Говорить",
  val stop: String = "Стоп",
  val leave: String = "Выйти",
)
