Scenario: the system object keeps the attributes up to its end

Given <input-file> and <template-file>
When template contains <attribute-name> inside <object-name>
Then output xml should have <attribute-name> inside <object-name> with value <attribute-value>

Examples:
|input-file|template-file|object-name|attribute-name|attribute-value|
|PC3524.txt|PC3524.xml|System|Description;Serial;Temperature|PC3524 Switch;CN0A1234;41 C|

Scenario: the power supply is written inside the system object

Given <input-file> and <template-file>
When template contains <attribute-name> inside <parent-object-name>/<child-object-name>
Then output xml should have <parent-object-name>/<child-object-name>/<attribute-name> with value <attribute-value>

Examples:
|input-file|template-file|parent-object-name|child-object-name|attribute-name|attribute-value|
|PC3524.txt|PC3524.xml|System|PowerSupply|Status;Watts|OK;180|
