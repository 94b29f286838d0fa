// Stand-in under an obfuscated name for Kotlin's internal suspend-lambda base: the same class as
// lambdas.SuspendingLambda.
package l2

typealias g_2 = lambdas.SuspendingLambda
