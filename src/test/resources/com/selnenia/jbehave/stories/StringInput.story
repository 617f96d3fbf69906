Scenario: root attributes are parsed from the report's text

Given <input-file> and <template-file>
When template contains fixed text and <attribute-name>
Then output xml should have <attribute-name> with <attribute-value> from the file content

Examples:
|input-file|template-file|attribute-name|attribute-value|
|switch.txt|switch.xml|SystemName;Uptime|sw-lab-01;12 days|

Scenario: attributes inside an object are parsed after the report's text is read

Given <input-file> and <template-file>
When template contains <attribute-name> inside <object-name>
Then output xml should have <attribute-name> inside <object-name> with value <attribute-value> from the file content

Examples:
|input-file|template-file|object-name|attribute-name|attribute-value|
|switch.txt|switch.xml|Port|PortName;Speed|1/g1;1000|
